/*
 * Takes a phone number and password, checks them locally, then asks commandManager to log in; the
 * outcome arrives in onResult and onEnd. On success it writes the login time and phone to the
 * "config" preferences and closes. onEnd dismisses the loading dialog for both LOGIN and ULOGIN
 * and toasts any error. The header's right button opens registration with request code 200, and
 * the forgot-password button opens RequestPasswordActivity with code 100. onActivityResult uses
 * these codes either to fill the phone field with a returned email or to close after registration
 * returns result 1.
 */
package com.rennetec.iball.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rennetec.iball.R;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.utils.ValidationUtils;
import com.rennetec.iball.view.CustomToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

public class LoginActivity extends BaseHeaderActivity {
	/**
	 * These fields are static, so every instance shares them. They are set on each login click and
	 * read in onResult to save the phone.
	 */
	public static String phone;
	public static String password;
	private EditText phoneInput;
	private EditText passwordInput;
	private Button loginButton;
	private Button forgotPasswordButton;
	private SharedPreferences preferences;
	private LoginClickListener clickListener;
	private long loginTime;
	/**
	 * Replaced with a fresh instance on each successful login, so the value from onCreate is not
	 * used for loginTime.
	 */
	private Calendar calendar;

	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static void startClearTop(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this be called from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_first);
		super.onCreate(savedInstanceState);
		headerTitleText.setText(getText(R.string.login));
		headerRightText.setText(getResources().getText(R.string.reg));
		phoneInput = (EditText) findViewById(R.id.et_phone);
		passwordInput = (EditText) findViewById(R.id.et_password);
		SpannableString string;
		string = new SpannableString(getString(R.string.password_hint));
		// hint text size is read from the dimen resource in sp
		double px = Double.parseDouble(getString(R.dimen.font_login2).split("sp")[0]);
		// The split keeps the number before "sp" in the dimen's text form, e.g. "18.0sp" gives
		// 18.0, then 18. The true flag makes AbsoluteSizeSpan treat it as dip.
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int)px,true);
		// The span covers the whole hint, so only the hint's size changes, not the typed password.
		string.setSpan(absoluteSizeSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		passwordInput.setHint(new SpannedString(string));
		loginButton = (Button) findViewById(R.id.btn_Login);
		forgotPasswordButton = (Button) findViewById(R.id.btn_forgotPassword);
		clickListener = new LoginClickListener();
		loginButton.setOnClickListener(clickListener);
		forgotPasswordButton.setOnClickListener(clickListener);
		// This file receives loginTime and teletPhone in onResult.
		preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		calendar = Calendar.getInstance();
		ImageView imageView = (ImageView) findViewById(R.id.tv_phone);
		imageView.setImageResource(R.mipmap.username_email);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
		
	@Override
	protected void onHeaderRightClick() {
		super.onHeaderRightClick();
		startActivityForResult(new Intent(this, RegActivity.class), 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 comes from the forgot-password screen, and a returned "email" extra prefills
		// the phone field.
		if (requestCode == 100 && data != null && data.getStringExtra("email") != null) {
			phoneInput.setText(data.getStringExtra("email"));
		}
		// Registration returning result 1 also closes this screen.
		if (requestCode == 200 && resultCode == 1) {
			finish();
		}
	}

	private void requestLogin(String urlString, RequestParams params) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10*1000);
		httpClient.post(urlString, params, new LoginResponseHandler(this));
	}
	
	@Override
	public void onResult(Command command, Object object) {
		super.onResult(command, object);
		// ULOGIN and LOGIN fall through to the same success handling.
		switch (command.action) {
		case ULOGIN:
		case LOGIN:
			// The login time is taken when the login succeeds.
			calendar = Calendar.getInstance();
			loginTime = calendar.getTimeInMillis();
			// Each value is written in its own edit and committed synchronously before the toast
			// and finish.
			preferences.edit().putLong("loginTime", loginTime).commit();
			preferences.edit().putString("teletPhone", phone).commit();
			CustomToast.showLong(this, R.string.login_success);
			finish();
			break;
		}
	}

	@Override
	public void onEnd(Command command, MException e) {
		super.onEnd(command, e);
		switch (command.action) {
		case LOGIN:
		case ULOGIN:
			// Pairs with loadingDialog.show() in the click handler, and runs whether or not an
			// error occurred.
			loadingDialog.dismiss();
			if (e != null) {				
				e.toastException(this, command.action);
			}
			break;
		}
	}

	private class LoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == loginButton) {
				phone = phoneInput.getText().toString();
				password = passwordInput.getText().toString();
				// Only emptiness is checked for the phone, while the password must pass
				// ValidationUtils.
				if (TextUtils.isEmpty(phone)) {
					CustomToast.showLong(LoginActivity.this, R.string.mobile_hint3);
					return;
				}
				if (!ValidationUtils.isValidPassword(password)) {
					CustomToast.showLong(LoginActivity.this, R.string.password_error);
					return;
				}
				// The dialog stays up until onEnd reports LOGIN or ULOGIN.
				loadingDialog.show();
				commandManager.userLogin(phone,password);
			}else if(v == forgotPasswordButton){
				Intent intent = new Intent(LoginActivity.this, RequestPasswordActivity.class);
				startActivityForResult(intent, 100);
			}
		}
	}
}
