/*
 * Wraps a failure with an integer type code and turns that code into a localized message. Codes
 * 10000, 10003, 10004, 2 and 10 get a general message from getTypeMessage regardless of action.
 * Every other code, including 10001, 10002 and -1, is interpreted per Action in getError. Both
 * constructors call markTimeout, so a socket timeout with no explicit code becomes
 * TYPE_NETWORK_TIME_OUT, and toastException shows getError's text to the user.
 */
package com.rennetec.iball.network.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rennetec.iball.R;
import com.rennetec.iball.view.CustomToast;

import java.net.SocketTimeoutException;

/**
 * 扩展Exception,处理异常情况下的一些信息
 */
public class MException extends Exception {
    private static final String TAG = "MException";
    public static final int TYPE_IO_EXCEPTION = 10001;
    public static final int TYPE_INVALID_PARAMS = 10002;
    public static final int TYPE_NETWORK_UNAVAIABLE = 10000;
    public static final int TYPE_NETWORK_TIME_OUT = 10003;
    public static final int TYPE_INVALID_TOKEN = 2;
    public static final int TYPE_INVALID_REQUEST = 10;
    public static final int TYPE_EMPTY_TOKEN = 10004;
    public static final int TYPE_UNKNOW = -1;
    /**
     * Starts at TYPE_UNKNOW; markTimeout only replaces that value.
     */
    private int type = TYPE_UNKNOW;
    /**
     * Kept only in this field and not passed to the Exception superclass, so Throwable.getCause()
     * returns null and stack traces omit it; toString shows it.
     */
    private Exception cause;

    public MException(Exception cause) {
        this.cause = cause;
        markTimeout(cause);
    }

    /**
     * markTimeout still runs here, so passing TYPE_UNKNOW with a SocketTimeoutException gives
     * 10003, while an explicit 10001 with the same cause stays 10001.
     */
    public MException(int type, Exception cause) {
        Log.i(TAG,"devlog....MException() type="+type);
        this.type = type;
        this.cause = cause;
        markTimeout(cause);
    }

    private void markTimeout(Exception cause) {
        if (type == TYPE_UNKNOW && cause != null && cause instanceof SocketTimeoutException) {
            type = TYPE_NETWORK_TIME_OUT;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Setting the type later skips timeout marking and can move a code between the general and
     * per-action messages.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * A general message from getTypeMessage always wins. Otherwise the default is the
     * unknown-error string, which the action switch may override. Example: type 3 with FAV gives
     * the inline FAV string, type 3 with LOGIN stays unknown, and type 10003 with any action gives
     * the timeout text.
     */
    public String getError(Context context, Action action) {
        String error = getTypeMessage(context);
        Log.i(TAG, "devlog....action=" + action+" type="+type);
        if (error == null) {
            error = context.getString(R.string.error_unknow);
            // Reached only when no general message applies. A null action here throws
            // NullPointerException, and actions without a case keep the unknown-error text.
            switch (action) {
                case AUTH_CODE_REG:
                    if (type == 1) {
                        error = context.getString(R.string.error_phone_unavaiable);
                    } else if (type == 3) {
                        error = context.getString(R.string.error_request_code_too_often);
                    }
                    break;
                case AUTH_CODE_PASSWORD:
                    if (type == 1) {
                        error = context.getString(R.string.error_phone_not_reg);
                    } else if (type == 3) {
                        error = context.getString(R.string.error_request_code_too_often);
                    }
                    break;
                // Every code gives the same message for this action.
                case HINTE_AUTH_CODE_PASSWORD:
                    error = context.getString(R.string.username_faile_check);
                    break;
                // Unlike the auth-code cases, codes not matched here map to a reset-failed message
                // instead of the unknown-error text.
                case RESET_PASSWORD:
                    if (type == 1) {
                        error = context.getString(R.string.error_phone_not_reg);
                    } else if (type == 4) {
                        error = context.getString(R.string.auth_code_error);
                    } else {
                        error = context.getString(R.string.error_reset_password_failed);
                    }
                    break;
                case REG:
                    if (type == 1) {
                        error = context.getString(R.string.error_phone_unavaiable);
                    } else if (type == 4) {
                        error = context.getString(R.string.auth_code_error);
                    } else {
                        error = context.getString(R.string.error_sign_up_failed);
                    }
                    break;
                case UREG:
                    if (type == 1) {
                        error = context.getString(R.string.error_phone_unavaiable);
                    } else if (type == 4) {
                        error = context.getString(R.string.auth_code_error);
                    } else {
                        error = context.getString(R.string.error_sign_up_failed);
                    }
                    break;
                case LOGIN:
                    break;
                case ULOGIN:
                    if (type == 1) {
                        error = context.getString(R.string.herror_login_failed);
                    }
                    break;
                // Both praise actions share this branch through fall-through.
                case PRAISE_TOPIC:
                case PRAISE_COMMENT:
                    if (type == 3) {
                        error = "\u60a8\u5df2\u7ecf\u8d5e\u8fc7\u4e86\u54e6";
                    }
                    break;
                case REPORT:
                    if (type == 3) {
                        error = "\u60a8\u5df2\u7ecf\u4e3e\u62a5\u8fc7\u8be5\u5e16\u5566~";
                    }
                    break;
                case FAV:
                    if (type == 3) {
                        error = "\u60a8\u5df2\u7ecf\u6536\u85cf\u8fc7\u8be5\u5e16\u4e86~";
                    }
                    break;
                case MODIFY_USER_INFO:
                    if (type == 3) {
                        error = context.getString(R.string.error_repeated_nickname);
                    }
                    break;
                case REPLY_POST:
                    break;
                case NEW_POST:
                    break;
            }
        }
        return error;
    }

    private String getTypeMessage(Context context) {
        String message = null;
        // Returns null for codes without a general meaning, which tells getError to use its action
        // mapping; because 2 and 10 are caught here, they never reach the per-action cases.
        switch (type) {
            case TYPE_NETWORK_UNAVAIABLE:
                message = context.getString(R.string.error_network_unavaiable);
                break;
            case TYPE_NETWORK_TIME_OUT:
                message = context.getString(R.string.error_network_time_out);
                break;
            case TYPE_EMPTY_TOKEN:
                message = context.getString(R.string.error_not_login);
                break;
            case TYPE_INVALID_REQUEST:
                message = context.getString(R.string.error_invalid_request);
                break;
            case TYPE_INVALID_TOKEN:
                message = context.getString(R.string.error_invalid_token);
                break;

        }

        return message;
    }

    /**
     * 弹出toast告知异常
     */
    public void toastException(Activity context, Action action) {
        // A type of 0 shows nothing; every other code, including -1, shows a long toast.
        if (type != 0) {
            CustomToast.showLong(context, getError(context, action));
        }
    }

    @Override
    public String toString() {
        // Example: type 10003 with a SocketTimeoutException cause prints ' exception:10003||'
        // followed by the cause's toString, with a leading space.
        return cause != null ? " exception:" + type + "||" + cause.toString() : " exception:" + type;
    }
}
