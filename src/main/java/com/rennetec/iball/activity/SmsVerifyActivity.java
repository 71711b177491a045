/*
 * Runs the second step of a password reset: the user enters the SMS code and a new password for
 * the number passed in the phoneNumber extra. A 60-second countdown starts in onCreate and again
 * on every resend. onTick keeps the resend button disabled until onFinish re-enables it.
 * Confirming validates the input, shows loadingDialog and issues a reset command, while resend
 * asks for a new code. The language code picks the CN or hint variant of both commands. Results
 * return through onResult, which toasts and finishes after a reset, and onEnd, which dismisses the
 * loading dialog and toasts any error.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.utils.CountdownTimer2;
import com.rennetec.iball.utils.CountdownTimer2.CountdownListener;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.ValidationUtils;
import com.rennetec.iball.view.CustomToast;

public class SmsVerifyActivity extends BaseHeaderActivity implements CountdownListener {

	/**
	 * In seconds; onCreate and resend convert it to 60 * 1000 ms, with one tick every 1000 ms.
	 */
	public static final int COUNTDOWN_SECONDS = 60;
	// view
	private TextView phoneText;
	private EditText checkCodeInput;
	private EditText passwordInput;
	private EditText newPasswordInput;
	private Button confirmButton;
	private Button resendButton;

	// listener
	private ButtonClickListener clickListener;

	private String phoneNumber;

	// count down helper
	private CountdownTimer2 countDownHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so any view lookup the base class makes there,
		// such as for headerTitleText used below, finds the views.
		setContentView(R.layout.activity_sms_verify);
		super.onCreate(savedInstanceState);

		// init views
		phoneText = (TextView) findViewById(R.id.tv_phone);
		checkCodeInput = (EditText) findViewById(R.id.et_checkCode);
		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		resendButton = (Button) findViewById(R.id.btn_checkCode_again);

		clickListener = new ButtonClickListener();
		confirmButton.setOnClickListener(clickListener);
		resendButton.setOnClickListener(clickListener);

		// refresh view`

		passwordInput.setHint(R.string.password_new_hint);
		headerTitleText.setText(R.string.sms_verify);
		// Taken from the launching intent and used for both the reset and resend commands.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		phoneText.setText(phoneNumber);

		countDownHelper = new CountdownTimer2(this);
		// Starts the countdown at once, so resend stays disabled for the first 60 seconds.
		countDownHelper.start(COUNTDOWN_SECONDS * 1000, 1000);
	}

	@Override
	public void onResult(Command command, Object obj) {

		super.onResult(command, obj);

		LogUtil.info("", "trace...onActionResult()...command=" + command);
		switch (command.action) {

			case AUTH_CODE_PASSWORD:
			case HINTE_AUTH_CODE_PASSWORD:
				CustomToast.showShort(this, R.string.request_auth_code_success);
				break;
			case RESET_PASSWORD:
			case HINTER_RESET_PASSWORD:
				CustomToast.showShort(this, R.string.reset_password_success);
				// A successful reset closes this screen; a successful code request only shows a
				// toast.
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onEnd(Command command, MException e) {

		super.onEnd(command, e);

		LogUtil.info("", "trace...onActionFinished()...command=" + command);
		switch (command.action) {

			case AUTH_CODE_PASSWORD:
			case HINTE_AUTH_CODE_PASSWORD:
			case RESET_PASSWORD:
			case HINTER_RESET_PASSWORD:
				// loadingDialog is dismissed for all four actions, whether they succeed or fail; a
				// non-null e is shown as a toast matched to the action.
				loadingDialog.dismiss();
				if (e != null)
					e.toastException(this, command.action);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {

		// Stopping the countdown keeps onTick and onFinish from changing the resend button after
		// the activity is destroyed.
		super.onDestroy();
		// stop count down helper
		countDownHelper.stop();
	}

	// Listener

	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v == confirmButton) {

				// The code is checked before the password. The first failure toasts and returns
				// before loadingDialog is shown, so no request is sent.
				String checkCode = checkCodeInput.getText().toString();
				String password = passwordInput.getText().toString();

				// validate input data
				if (!ValidationUtils.isValidCode(checkCode)) {
					CustomToast.showLong(SmsVerifyActivity.this, R.string.auth_code_error);
					return;
				}

				if (!ValidationUtils.isValidPassword(password)) {
					CustomToast.showLong(SmsVerifyActivity.this, R.string.password_error);
					return;
				}
				loadingDialog.show();
				// A language code of CN uses resetPassword and any other uses resetPasswordByHint;
				// the resend branch below splits the same way.
				if (ContextUtils.getLanguage3(SmsVerifyActivity.this).equals("CN")) {
					commandManager.resetPassword(phoneNumber, password, checkCode);
				} else {
					commandManager.resetPasswordByHint(phoneNumber, password, checkCode);
				}

			} else if (v == resendButton) {
				// The countdown restarts before the new code is requested, and the next onTick
				// disables the button again.
				countDownHelper.start(COUNTDOWN_SECONDS * 1000, 1000);
				if (ContextUtils.getLanguage3(SmsVerifyActivity.this).equals("CN")) {
					commandManager.sendAuthCodePassword(phoneNumber);
				} else {
					commandManager.sendHintAuthCodePassword(phoneNumber);
				}
			}
		}

	}

	// 计时参考
	@Override
	public void onTick(int count, long millis) {

		// Each tick disables resend and shows the remaining whole seconds: millis of 45,500
		// formats as 45.
		resendButton.setEnabled(false);
		String countdown = getResources().getString(R.string.count_down_handler);
		resendButton.setText(String.format(countdown, Long.toString(millis / 1000)));
	}

	@Override
	public void onFinish() {

		// Restores the resend label and enables the button once the countdown ends.
		resendButton.setText(getText(R.string.request_auth_code_again));
		resendButton.setEnabled(true);
	}

}
