/*
 * Recovers a password by phone or by email. setupViews hides the phone layout and shows the email
 * layout, so the email path is the visible one. On the email path, "get code" validates the
 * address and requests a code, and "confirm" validates the address, code and new password before
 * calling resetPasswordByHint. onResult reacts to three actions: a phone code opens
 * SmsVerifyActivity, an email code shows a toast, and a reset returns the email to the caller.
 * onEnd closes the loading dialog for the same three actions and toasts any failure.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rennetec.iball.R;
import com.rennetec.iball.network.control.Action;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.ValidationUtils;
import com.rennetec.iball.view.CustomToast;

/**
 * <pre>
 * 找回密码
 * </pre>
 */
public class RequestPasswordActivity extends BaseHeaderActivity implements View.OnClickListener{

    private View phoneLayout,emailLayout;
    private EditText phoneEditText, passwordEditText,codeEditText,emailEditText;
    /**
     * phoneNumber is passed on to SmsVerifyActivity; email is returned to the caller after a
     * reset.
     */
    private String phoneNumber,email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, and setupViews then reads headerTitleText
        // from the base class.
        setContentView(R.layout.activity_request_password);
        super.onCreate(savedInstanceState);
        setupViews();
    }


    private void setupViews() {

        headerTitleText.setText(getText(R.string.reset_password));
        phoneLayout = findViewById(R.id.layCH);
        findViewById(R.id.btn_next).setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.et_phone);

        emailLayout = findViewById(R.id.layEn);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnGetCode).setOnClickListener(this);
        emailEditText = (EditText) findViewById(R.id.editEmail);
        codeEditText = (EditText) findViewById(R.id.editCode);
        passwordEditText = (EditText) findViewById(R.id.editPwd);
        // Only the email layout is shown.
        phoneLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Command command, Object result) {
        super.onResult(command, result);

        if (command.action == Action.AUTH_CODE_PASSWORD) {
            // The number entered on this screen goes to SmsVerifyActivity, and this screen
            // finishes so it is not left beneath it.
            Intent intent = new Intent(getApplicationContext(), SmsVerifyActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            startActivity(intent);
            finish();
        }else if(command.action == Action.HINTE_AUTH_CODE_PASSWORD){
            LogUtil.info("","devlog....获取邮件验证码成功");
            CustomToast.showLong(this, R.string.yanzhengma_login_pl);
        }else if(command.action == Action.HINTER_RESET_PASSWORD){
            LogUtil.info("","devlog....找回密码成功");
            CustomToast.showLong(this, R.string.mima_login_pl);
            Intent intent = new Intent();
            // The caller gets result code 0 with the address under "email".
            intent.putExtra("email",email);
            setResult(0,intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // On every resume the phone field becomes plain text limited to 50 characters.
        phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        super.onResume();


    }

    @Override
    public void onEnd(Command command, MException e) {
        super.onEnd(command, e);
        // The two code requests and the reset show the loading dialog; it closes here and a
        // failure is toasted.
        if (command.action == Action.AUTH_CODE_PASSWORD||command.action == Action.HINTE_AUTH_CODE_PASSWORD
                ||command.action == Action.HINTER_RESET_PASSWORD) {
            // The dialog is dismissed on success and on failure alike; only a failure shows a
            // toast.
            loadingDialog.dismiss();
            if (e != null) {
                e.toastException(this, command.action);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.btn_next:
                // Kept in the field so that onResult can forward it after the code is sent.
                phoneNumber = phoneEditText.getText().toString();
                if (ValidationUtils.isValidPhone(phoneNumber)) {
                    loadingDialog.show();
                    commandManager.sendAuthCodePassword(phoneNumber);
                } else {
                    CustomToast.showLong(this, R.string.mobile_error);
                }
                break;
            case R.id.btnGetCode:
                String emailAddress = emailEditText.getText().toString();

                // The empty check runs before the format check so each case gets its own message;
                // break leaves the switch without sending.
                if(TextUtils.isEmpty(emailAddress)){
                    CustomToast.showLong(this, R.string.username_str);
                    break;
                }
                if (!ValidationUtils.isValidEmail(emailAddress)) {
                    CustomToast.showLong(this, R.string.email_err);
                    break;
                }

                // 邮箱获取验证码
                loadingDialog.show();
                commandManager.sendHintAuthCodePassword(emailAddress);
                break;
            case R.id.btnConfirm:
                // 邮箱找回密码
                email = emailEditText.getText().toString();
                String password = passwordEditText.getText().toString();

                String veritiCode = codeEditText.getText().toString();

                // Checks run in order: empty address, address format, empty code, empty password.
                // The first failure toasts and breaks, so no dialog is shown and nothing is sent.
                if(TextUtils.isEmpty(email)){
                    CustomToast.showLong(this, R.string.mobile_hint3);
                    break;
                }
                if (!ValidationUtils.isValidEmail(email)) {
                    CustomToast.showLong(this, R.string.email_err);
                    break;
                }

                if (TextUtils.isEmpty(veritiCode)) {
                    CustomToast.showLong(this, R.string.auth_code_hint);
                    break;
                }

                if (TextUtils.isEmpty(password)) {
                    CustomToast.showLong(this, R.string.password_hint);
                    break;
                }
                loadingDialog.show();
                // Control then runs into default, which only breaks.
                commandManager.resetPasswordByHint(email, password,veritiCode);
            default:
                break;
        }

    }
}
