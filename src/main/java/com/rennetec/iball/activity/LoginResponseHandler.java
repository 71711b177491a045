/*
 * JSON response handler for LoginActivity requests. A successful reply is only written to the
 * debug log and the activity itself is not updated. Any HTTP or parse failure shows the
 * username_faile_check short toast on the activity.
 */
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
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // The try keeps a logging error, such as a null response object, from escaping the
        // callback; the exception is only printed.
        try {
            LogUtil.debug("", "RESULT:" + response.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        CustomToast.showShort(this.activity, R.string.username_faile_check);
    }
}
