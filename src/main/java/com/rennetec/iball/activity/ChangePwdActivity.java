/*
 * Lets the user change their password. onClick validates the fields in a fixed order: old password
 * not empty, old password equal to the one stored in AppConfig, new password not empty, and new
 * password equal to the confirmation. The first failed check shows a toast and stops. Once all
 * checks pass, the loading dialog is shown and changePwd posts MD5 digests of both passwords with
 * the session token. The plain new password goes to ChangePwdResponseHandler.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.ApiUrls;
import com.rennetec.iball.utils.CryptoUtils;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.view.AppDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

	public AppDialog loadingDialog;
	private EditText oldPswEdit;
	private EditText newPswEdit;
	private EditText confirmPswEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initViews();
	}

	private void initViews() {

		loadingDialog = new AppDialog(this,R.layout.dialog_loading,0,R.style.custom_loading_dialog);

		findViewById(R.id.tv_header_left).setOnClickListener(this);

		TextView tvHeaderContent = (TextView) findViewById(R.id.tv_header_content);
		tvHeaderContent.setText(getResources().getString(R.string.change_pwd));

		TextView tvHeaderRight = (TextView) findViewById(R.id.tv_header_right);
		tvHeaderRight.setText(getResources().getString(R.string.baocun));
		tvHeaderRight.setOnClickListener(this);

		oldPswEdit = (EditText) findViewById(R.id.old_psw);
		newPswEdit = (EditText) findViewById(R.id.new_psw_ed);
		confirmPswEdit = (EditText) findViewById(R.id.confirm_psw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_header_left:
				this.finish();
				break;
			case R.id.tv_header_right:
				LogUtil.info("","dev......checking old password");

				String strOldPwd = oldPswEdit.getText().toString();
				String strNewPwd = newPswEdit.getText().toString();
				String confirmNewPwd = confirmPswEdit.getText().toString();
				// Checks are ordered, so an empty old field is reported even when the other fields
				// are also wrong.
				if (TextUtils.isEmpty(strOldPwd)){
					Toast.makeText(this, getResources().getString(R.string.password_old_hint), Toast.LENGTH_LONG).show();
					return;
				}
				// Compares the typed text with the stored plain password, so a mismatch is caught
				// locally and no request is sent.
				if (!strOldPwd.equals(AppConfig.getInstance().getPass())){
					Toast.makeText(this, getResources().getString(R.string.password_old_err), Toast.LENGTH_LONG).show();
					return;
				}
				if (TextUtils.isEmpty(strNewPwd)){
					Toast.makeText(this, getResources().getString(R.string.password_new_hint), Toast.LENGTH_LONG).show();
					return;
				}
				// Uses an exact comparison, so "abc1" and "abc1 " count as different. An empty
				// confirmation fails here because the new password is already known to be
				// non-empty.
				if (!strNewPwd.equals(confirmNewPwd)){
					Toast.makeText(this, getResources().getString(R.string.password_confirm_error), Toast.LENGTH_LONG).show();
					return;
				}

				String token = AppConfig.getInstance().getToken();
				// Nothing in this class dismisses the dialog once it is shown.
				loadingDialog.show();
				changePwd(strNewPwd, strOldPwd, token);
				break;
		}
	}

	/**
	 * Takes the new password first and the old one second, which is the reverse of the order of
	 * the form fields.
	 */
	private void changePwd(String newPwd, String oldPwd, String token) {
		LogUtil.info("","dev....changePwd()");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Both passwords are sent only as CryptoUtils.md5 digests, while the token is sent
		// unchanged.
		params.put("oldpwd", CryptoUtils.md5(oldPwd));
		params.put("newpwd", CryptoUtils.md5(newPwd));
		params.put("token", token);

		// A 3000 ms timeout, so a slow server causes a failure callback after about three seconds.
		client.setTimeout(3000);
		LogUtil.info("","dev....修changePwd()...sending request");
		// The handler receives the plain new password, not its digest, along with this activity.
		client.post(this, ApiUrls.BASE_URL + ApiUrls.SET_PASSWORD_PATH, params,new ChangePwdResponseHandler(this, newPwd));
	}
}
