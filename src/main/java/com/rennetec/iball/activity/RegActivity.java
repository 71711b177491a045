/*
 * Registers an account from an email address, a password and a code the user reads from a server
 * image. onCreate draws a random key and loads that key's image; tapping the image loads a new
 * one. The register button runs submitRegistration, which checks the inputs, sends the user to the
 * area list once to pick an area, and then calls commandManager.userRegister. Replies arrive
 * through the base class's onResult and onEnd. On success the password is stored, and the screen
 * either opens MainActivity or returns result 1 to its caller, depending on how it was started.
 */
package com.rennetec.iball.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.CountdownTimer2;
import com.rennetec.iball.utils.ValidationUtils;
import com.rennetec.iball.view.CustomToast;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Random;

public class RegActivity extends BaseHeaderActivity implements CountdownTimer2.CountdownListener{

	/**
	 * 计时周期（单位：秒）
	 */
	public static final int		COUNTDOWN_SECONDS		= 60;
	
	private EditText						phoneEditText, passwordEditText, checkCodeEditText, spareEditText;
	
	private Button						checkCodeButton, regButton;
	
	private ImageView					checkCodeImage, phoneIcon;
	
	/**
	 * Key of the image last requested by loadVerifyCode; it is sent with the registration
	 * alongside the typed code.
	 */
	private String								verifyKey;
	private Random							random;
	
	/**
	 * Drives the onTick and onFinish callbacks that relabel the SMS code button.
	 */
	private CountdownTimer2				countDownHelper;
	
	private BitmapUtils 					bitmapUtils;
	
	/**
	 * 用于控制界面显示，若从注册界面进来填写验证信息完成注册后直接进入主界面(值为1)，而从登陆界面进来，则返回登录界面(值为0)
	 */
	private int										action					= 0;
	/**
	 * start() passes 1. Any launch without the extra reads 0, the return-to-login mode.
	 */
	private static final int						ACTION_DIRECT_REG			= 1;
	private static final String					EXTRA_ACTION				= "e_action";
	
	private String areaId;
	private CheckBox agreementCheck;
	
	/**
	 * Marks direct registration, so the header's right link is hidden and success opens the main
	 * screen.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, RegActivity.class);
		intent.putExtra(EXTRA_ACTION, ACTION_DIRECT_REG);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is in place before the base onCreate runs; headerTitleText and
		// headerRightText, used below, are base-class fields.
		setContentView(R.layout.activity_reg_first);
		super.onCreate(savedInstanceState);
		
		// 手机号码、密码、邮箱获取
		phoneEditText = (EditText) findViewById(R.id.et_phone);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		checkCodeEditText = (EditText) findViewById(R.id.et_checkCode);
		findViewById(R.id.agreement_text).setOnClickListener(new OpenAgreementClickListener(this));
		// An empty area id means the first valid submit always opens the area list.
		areaId = "";
		// 按钮
		RegClickListener listener = new RegClickListener();
		checkCodeButton = (Button) findViewById(R.id.btn_checkCode);
		checkCodeButton.setOnClickListener(listener);
		regButton = (Button) findViewById(R.id.btn_reg);
		regButton.setOnClickListener(listener);
		checkCodeImage = (ImageView) findViewById(R.id.imgv_checkCode);
		checkCodeImage.setOnClickListener(listener);
		agreementCheck = (CheckBox) findViewById(R.id.agreement_check);
		agreementCheck.setChecked(true);
		// 验证控制
		countDownHelper = new CountdownTimer2(this);
		bitmapUtils = new BitmapUtils(this);
		
		action = getIntent().getIntExtra(EXTRA_ACTION, 0);
		
		headerTitleText.setText(getText(R.string.reg));
		// In return-to-login mode the right link reads "existing account", and onHeaderRightClick
		// then finishes back to the caller.
		if (action == ACTION_DIRECT_REG) {
			headerRightText.setVisibility(View.GONE);
		} else {
			headerRightText.setText(getText(R.string.existing_account));
		}
		phoneIcon = (ImageView) findViewById(R.id.tv_phone);
		phoneIcon.setImageResource(R.mipmap.username_email);
		
		random = new Random();
		loadVerifyCode();
	}
	
	@Override
	public void onTick(int cycle, long millisUntilFinished) {
		checkCodeButton.setEnabled(false);
		String str = getResources().getString(R.string.count_down_handler);
		checkCodeButton.setText(String.format(str, Long.toString(millisUntilFinished / 1000)));
	}
	
	@Override
	public void onFinish() {
		checkCodeButton.setText(getText(R.string.request_auth_code_again));
		checkCodeButton.setEnabled(true);
	}
	
	private class RegClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 获取验证码
				case R.id.btn_checkCode:
					
					String language = ContextUtils.getLanguage3(RegActivity.this);
					// An SMS code is only requested when getLanguage3 returns "CN"; otherwise the
					// tap does nothing.
					if (language.equals("CN")) {
						String phoneNumber = phoneEditText.getText().toString();
						if (ValidationUtils.isValidPhone(phoneNumber)) {
							commandManager.sendAuthCodeReg(phoneNumber);
							// 60 × 1000 = 60000 ms with 1000 ms ticks. The countdown starts as
							// soon as the request is sent, before any reply.
							countDownHelper.start(COUNTDOWN_SECONDS * 1000, 1000);
						} else {
							CustomToast.showLong(RegActivity.this, R.string.mobile_error);
						}
					}
					break;
				
				case R.id.imgv_checkCode:
					loadVerifyCode();
					break;
				
				// 注册按钮
				case R.id.btn_reg:
					submitRegistration();
					break;
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the SMS button stays hidden and the image code is the visible
		// path.
		checkCodeButton.setVisibility(View.GONE);
		checkCodeImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 200 is the area list opened by submitRegistration. The chosen id (result 200) is
		// stored and submission runs again with every check; leaving the list sends nothing.
		if(requestCode == 200 && resultCode == 200 && data != null){
			areaId = data.getStringExtra("id");
			submitRegistration();
		}
	}
	
	@Override
	public void onResult(Command command, Object result) {
		super.onResult(command, result);
		// UREG falls through to REG, so both give the same success handling.
		switch (command.action) {
		// 号码注册
			case UREG:
				// 邮箱注册
			case REG:
				// The plain password is kept as a login keeps it, for the change-password check.
				AppConfig.getInstance().setPass(passwordEditText.getText().toString());
				CustomToast.showShort(this, R.string.reg_success);
				if (action == ACTION_DIRECT_REG) {
					MainActivity.launch(this);
				} else {
					// 标识返回登录界面
					setResult(1);
				}
				finish();
				break;
			case AUTH_CODE_REG:
				CustomToast.showShort(this, R.string.request_auth_code_success);
				break;
			
			default:
				break;
				
		}
		
	}
	
	@Override
	public void onEnd(Command command, MException exception) {
		// REG and UREG dismiss the loading dialog from submitRegistration and stop the countdown.
		// They then fall into the AUTH_CODE_REG branch so that a failed registration is also
		// toasted.
		switch (command.action) {
			// 号码注册
			case UREG:
				// 邮箱注册
			case REG:
				loadingDialog.dismiss();
				countDownHelper.stop();
				// 此处不需要break;
			case AUTH_CODE_REG:
				if (exception != null) {
					// A failed code request stops the countdown as well.
					countDownHelper.stop();
					exception.toastException(this, command.action);
				}
				break;
			default:
				break;
				
		}
		// The base class handles the end only after the checks here.
		super.onEnd(command, exception);
	}
	
	@Override
	protected void onHeaderRightClick() {
		super.onHeaderRightClick();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown when the screen is destroyed.
		countDownHelper.stop();
	}
	
	/**
	 * Checks run in order: agreement, password, code, empty address, address format. The first
	 * failure toasts and returns, and no dialog is shown. For example, a valid form with no area
	 * yet opens the area list with request 200 and sends nothing.
	 */
	private void submitRegistration() {
		if(!agreementCheck.isChecked()) {
			Toast.makeText(this, getString(R.string.agreement_false), Toast.LENGTH_SHORT).show();
			return;
		}
		String phone = phoneEditText.getText().toString();
		
		String password = passwordEditText.getText().toString();
		String checkCode = checkCodeEditText.getText().toString();
		
		if (!ValidationUtils.isValidPassword(password)) {
			CustomToast.showLong(this, R.string.password_error);
			return;
		}
		
		if (!ValidationUtils.isValidVerifyCode(checkCode, this)) {
			CustomToast.showLong(this, R.string.auth_code_error);
			return;
		}
		
			if(TextUtils.isEmpty(phone)){
				CustomToast.showLong(this, R.string.username_str);
				return;
			}
			// The phone field must hold an email address here.
			if (!ValidationUtils.isValidEmail(phone)) {
				CustomToast.showLong(this, R.string.email_err);
				return;
			}
		
		// 未选择地区时先进入地区列表
		if(TextUtils.isEmpty(areaId)){
			Intent intent = new Intent(this, AeraListActivity.class);
			startActivityForResult(intent, 200);
			return;
		}
		// The dialog shown here is dismissed in onEnd for REG and UREG.
		loadingDialog.show();
		commandManager.userRegister(phone, password, checkCode, verifyKey, areaId);
	}
	
	
	/**
	 * <pre>
	 * 获取验证码
	 * </pre>
	 */
	private void loadVerifyCode() {
		// A fresh key from 0 to 999998 is drawn for each image load. The last loaded key is the one
		// sent with register().
		verifyKey = Integer.toString(random.nextInt(999999));
		// The image URL is VERIFY_CODE_URL with the key appended.
		bitmapUtils.display(checkCodeImage, ApiUrls.VERIFY_CODE_URL + verifyKey);
	}
	
	/**
	 * Sends params as a GET to url with a 10000 ms timeout; the response goes to a
	 * RegUsernameHandler bound to this activity.
	 */
	private void postRequest(String url, RequestParams params, int socketTimeout) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.get(url, params, new RegUsernameHandler(this));
		
	}
	
}
