package com.rennetec.iball.activity;

import com.rennetec.iball.R;
import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.view.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class LoginResponseHandler extends JsonHttpResponseHandler {
    final LoginActivity activity;

    LoginResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        super.onSuccess(i, headerArr, jSONObject);
        try {
            LogUtil.debug("", "RESULT:" + jSONObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        super.onFailure(i, headerArr, str, th);
        CustomToast.showShort(this.activity, R.string.username_faile_check);
    }
}
