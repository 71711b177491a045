/*
 * Turns a Command, made of an action and positional args, into a request URL and leaves the actual
 * transfer to subclasses through fetch. buildRequestUrl clears the shared params map and lets the
 * subclass add its own entries through collectParams. It then maps the action to an API path and
 * copies the args into named query keys with putParams, hashing the password arg first for account
 * actions. The URL is BASE_URL plus that path, or the upgrade URL for CHECK_UPDATE, followed by
 * the params encoded as a query string. Since params is one instance field reused by every call,
 * calls on one instance must not overlap.
 */
package com.rennetec.iball.network;

import com.rennetec.iball.network.control.Action;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.utils.CryptoUtils;
import com.rennetec.iball.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply collectParams and fetch, and can use requiresLogin and isPaginated to decide
 * how to treat an action.
 */
public abstract class CommandTransport {
    private static final String TAG = "Transport";

    public static final String BASE_URL = ApiUrls.BASE_URL;

    /**
     * Used only by joinValues; joinStrings writes the same comma as a literal.
     */
    public static final String SEPARATOR = ",";

    /**
     * Shared working state for one URL build, filled by collectParams and putParams and read by
     * appendParams. Being a HashMap, it gives no fixed order to the query keys.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    public String buildRequestUrl(Command command) throws MException {
        // Without this clear, keys left over from the previous command would leak into this URL.
        params.clear();
        Action action = command.action;
        Object[] args = command.args;

        String apiMethod = "";
        String url = "";

        try {
            // This runs before the switch, so a key set here is overwritten if the action's
            // putParams uses the same name.
            collectParams(action, params);

            // An action not listed here keeps apiMethod as "" and adds no keys, so its URL is
            // BASE_URL followed only by the collected params.
            switch (action) {
                case SERVER_TIME: {
                    apiMethod = "bbs/servertime";
                    break;
                }
                case AUTH_CODE_REG: {
                    apiMethod = "bbs/getregcode";
					        /* check params */
                    putParams(args, "mobile");
                    break;
                }
                case AUTH_CODE_PASSWORD: {
                    apiMethod = "bbs/getpasscode";
                    /* check params */
                    putParams(args, "mobile");
                    break;
                }
                case HINTE_AUTH_CODE_PASSWORD: {
                    apiMethod = "bbs/sendpasscode";
                    /* check params */
                    putParams(args, "username");
                    break;
                }
                case REG: {
                    // This writes the MD5 hash back into the command's own args array, so the
                    // caller's Command holds the hash afterwards. args[1] must be a String, or the
                    // cast throws ClassCastException.
                    args[1] = CryptoUtils.md5((String) args[1]);
					        /* check params */
                    putParams(args, "mobile", "password", "code", "uuid");
                    apiMethod = "bbs/register";
                    break;
                }
                case UREG: {
                    // md5 password
                    args[1] = CryptoUtils.md5((String) args[1]);
                    // check params
                    putParams(args, "username", "password", "verifycode", "key_id","email","area_id");
                    apiMethod = "bbs/uregister";
                    break;
                }
                case LOGIN: {
                    args[1] = CryptoUtils.md5((String) args[1]);
					        /* check params */
                    putParams(args, "mobile", "password");
                    apiMethod = "bbs/login";
                    break;
                }
                case ULOGIN: {
                    args[1] = CryptoUtils.md5((String) args[1]);
                    // check params
                    putParams(args, "username", "password");
                    apiMethod = "bbs/ulogin";
                    break;
                }
                // Sends the same keys to the same path as LOGIN.
                case LOGIN_CART: {
                    args[1] = CryptoUtils.md5((String) args[1]);
                    putParams(args, "mobile", "password");
                    apiMethod = "bbs/login";
                    break;
                }
                case RESET_PASSWORD: {
                    args[1] = CryptoUtils.md5((String) args[1]);
					        /* check params */
                    putParams(args, "mobile", "password", "code");
                    apiMethod = "bbs/setnewpass";
                    break;
                }
                case HINTER_RESET_PASSWORD: {
                    args[1] = CryptoUtils.md5((String) args[1]);
                    /* check params */
                    putParams(args, "username", "password", "verifycode");
                    apiMethod = "bbs/modifypasswd";
                    break;
                }
                case HOME_GALLERY: {
                    apiMethod = "bbs/carousel";
                    break;
                }
                case BLOCK_LIST: {
                    apiMethod = "bbs/blocks";
                    break;
                }
                case HOME_HOT_POSTS: {
                    apiMethod = "bbs/";
					        /* check params */
                    putParams(args, "page");
                    break;
                }
                case BLOCK_DETAIL: {
					        /* check params */
                    apiMethod = "bbs/blockdetail";
                    putParams(args, "bid");
                    break;
                }
                case BLOCK_POSTS: {
                    apiMethod = "bbs/postslist";
					        /* check params */
                    putParams(args, "bid", "page");
                    break;
                }
                case BLOCK_BEST_POSTS: {
                    apiMethod = "bbs/eliteposts";
					        /* check params */
                    putParams(args, "bid", "page");
                    break;
                }
                case POST_DETAIL: {
					        /* check params */
                    putParams(args, "fid", "rid");
                    apiMethod = "bbs/postinfo";
                    break;
                }
                case POST_COMMENTS: {
					        /* check params */
                    putParams(args, "fid", "page");
                    apiMethod = "bbs/rpostslist";
                    break;
                }
                case POST_OWNER_COMMENTS: {
					        /* check params */
                    putParams(args, "fid", "page");
                    apiMethod = "bbs/lzrpostslist";
                    break;
                }
                case NEW_POST: {
					        /* check params */
                    putParams(args, "bid", "title", "content");
                    apiMethod = "bbs/addposts";
                    break;
                }
                case REPLY_POST: {
					        /* check params */
                    putParams(args, "id", "rid", "content");
                    apiMethod = "bbs/rposts";
                    break;
                }
                case FAV: {
					        /* check params */
                    putParams(args, "fid");
                    apiMethod = "bbs/addcollect";
                    break;
                }
                case UNFAV: {
                    // args[0] must be a non-empty List<String>. It is joined into one "id" value,
                    // so ["3","7"] is sent as id=3,7.
                    putParams(new Object[]{joinStrings((List<String>) args[0])}, "id");
                    apiMethod = "bbs/delcollect";
                    break;
                }
                case FAV_LIST: {
                    apiMethod = "bbs/mycollect";
                    break;
                }
                case PRAISE_TOPIC: {
					        /* check params */
                    putParams(args, "fid");
                    apiMethod = "bbs/addpraise";
                    break;
                }
                case PRAISE_COMMENT: {
					        /* check params */
                    putParams(args, "rid");
                    apiMethod = "bbs/addrpraise";
                    break;
                }
                case USER_INFO: {
                    apiMethod = "bbs/user";
                    break;
                }
                case MY_POST: {
                    apiMethod = "bbs/myposts";
					        /* check params */
                    putParams(args, "page");
                    break;
                }
                case REPLY_ME: {
                    apiMethod = "bbs/postsnews";
					        /* check params */
                    putParams(args, "page");
                    break;
                }
                case REPORT_TYPE: {
                    apiMethod = "bbs/reporttype";
                    break;
                }
                case REPORT: {
                    apiMethod = "bbs/report";
					        /* check params */
                    putParams(args, "fid", "type");
                    break;
                }
                case DELETE_POST: {
                    putParams(new Object[]{joinStrings((List<String>) args[0])}, "id");
                    apiMethod = "bbs/delposts";
                    break;
                }
                case FEEDBACK: {
                    apiMethod = "bbs/addmessage";
					        /* check params */
                    putParams(args, "content");
                    break;
                }
                case FEEDBACK_LIST: {
                    apiMethod = "bbs/messages";
					        /* check params */
                    putParams(args, "page");
                    break;
                }
                case NOTICE_LIST: {
                    apiMethod = "bbs/sysnews";
					        /* check params */
                    putParams(args, "page");
                    break;
                }
                case NOTICE_CONTENT: {
                    apiMethod = "bbs/sysnewsinfo";
					        /* check params */
                    putParams(args, "id");
                    break;
                }
                case MODIFY_USER_INFO: {
                    apiMethod = "bbs/setuserinfo";
                    putParams(args, "img",
                            "nickname", "age", "isbirth", "birthtime", "birthway", "email");
                    break;
                }
                case MY_MESSAGES_COUNT: {
                    apiMethod = "bbs/getnewsnum";
                    break;
                }
                // No apiMethod is set here, because the second switch builds this URL from the
                // upgrade address instead of BASE_URL.
                case CHECK_UPDATE: {
                    /* check params */
                    putParams(args, "pname", "vcode");
                    break;
                }
            }
            // Path selection and param collection are complete at this point; this switch only
            // picks the base address.
            switch (action) {
                case CHECK_UPDATE: {
                    url = ApiUrls.UPGRADE_URL;
                    url = appendParams(url, params);
                    break;
                }
                default: {
                    url = buildUrl(apiMethod);
                    break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // This comes from URLEncoder when the charset name is not supported; it is wrapped so
            // callers deal with MException alone.
            throw new MException(e);
        }
        return url;
    }

    /**
     * Joins the ids with commas, so ["a","b","c"] becomes "a,b,c". The final deleteCharAt removes
     * the trailing comma, so the list must hold at least one id.
     */
    private String joinStrings(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(id).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Called at the start of every buildRequestUrl, after params is cleared, so the subclass can
     * add entries common to all requests.
     */
    protected abstract void collectParams(Action action, Map<String, Object> params)
            throws MException;

    /**
     * Returns true for the listed account-bound actions and false for everything else, including
     * login, registration and public listings.
     */
    protected boolean requiresLogin(Action action) {
        boolean requiresLogin;
        switch (action) {
            case NEW_POST:
            case REPLY_POST:
            case FAV:
            case UNFAV:
            case FAV_LIST:
            case PRAISE_TOPIC:
            case PRAISE_COMMENT:
            case USER_INFO:
            case MY_POST:
            case REPLY_ME:
            case REPORT:
            case DELETE_POST:
            case FEEDBACK:
            case FEEDBACK_LIST:
            case NOTICE_LIST:
            case NOTICE_CONTENT:
            case MODIFY_USER_INFO:
            case MY_MESSAGES_COUNT: {
                requiresLogin = true;
                break;
            }
            default: {
                requiresLogin = false;
                break;
            }
        }
        return requiresLogin;
    }

    /**
     * Runs the whole request for the command; how it uses buildRequestUrl is up to the subclass.
     */
    public abstract byte[] fetch(Command command) throws MException;


    /**
     * Pairs values with keys by position, so val[i] is stored under key[i]. A null or length
     * mismatch throws MException with TYPE_INVALID_PARAMS before anything is stored. For example,
     * two args given with three keys add nothing. A null value is stored as "", so the key still
     * appears in the query as "key=".
     */
    private void putParams(Object[] val, String... key) throws MException {
        if (val == null || key == null || val.length != key.length) {
            throw new MException(MException.TYPE_INVALID_PARAMS, null);
        }

        for (int i = 0; i < key.length; i++) {
            if (val[i] == null) {
                params.put(key[i], "");
            } else {
                params.put(key[i], val[i]);
            }
        }
        // only the keys are logged, values may hold password hashes
        LogUtil.info(TAG, "devuser.....params2Map()....param=" + params.keySet().toString());
    }

    /**
     * Prefixes the API path with BASE_URL and then appends the current params. For example,
     * "bbs/postslist" with bid and page gives BASE_URL + "bbs/postslist/?bid=…&page=…".
     */
    private String buildUrl(String method) throws UnsupportedEncodingException {

        StringBuilder bd = new StringBuilder();
        bd.append(BASE_URL).append(method);

        return appendParams(bd.toString(), params);
    }

    /**
     * 将参数map对象转换成一个标准的url格式。<br>
     * <code>服务器地址/apiXXX/?xx=xx&xx=xx&xx=xx&xx=xx</code>
     *
     * @param params 需要提交给服务器的参数
     * @return Standard URL
     */
    private String appendParams(String url, Map<String, Object> params)
            throws UnsupportedEncodingException {

        // An empty map returns the URL unchanged, with no "/?" added.
        StringBuilder sb = new StringBuilder(url);
        if (!params.isEmpty()) {
            sb.append("/?");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // putParams never stores null, but collectParams may, so entries with null values
                // are dropped from the query here.
                if (value != null) {
                    sb.append(entry.getKey()).append("=");
                    if (value instanceof List<?>) {
                        // A List value becomes one comma-joined string before encoding, so [1,2]
                        // is sent as "1,2", which encodes to "1%2C2".
                        value = joinValues((List<Object>) value);
                    }
                    // Only values are URL-encoded as UTF-8; keys are appended as they are.
                    value = URLEncoder.encode(value.toString(), "utf-8");
                    sb.append(value).append("&");
                }
            }
            // Removes the '&' left after the last appended pair.
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Returns "" for a null or empty list. Otherwise it calls toString on each item and joins them
     * with SEPARATOR, so a null item throws NullPointerException.
     */
    private String joinValues(List<Object> list) {
        String ret;
        if (list == null || list.isEmpty()) {
            ret = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object item : list) {
                sb.append(item.toString()).append(SEPARATOR);
            }
            sb.deleteCharAt(sb.length() - 1);
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Returns true for the listed listing and detail actions, and false for all others, including
     * MY_POST and NOTICE_LIST even though those also send a "page" key.
     */
    protected boolean isPaginated(Action action) {
        boolean isPaginated;
        switch (action) {
            case HOME_HOT_POSTS:
            case BLOCK_DETAIL:
            case BLOCK_POSTS:
            case BLOCK_BEST_POSTS:
            case POST_DETAIL:
            case POST_COMMENTS:
            case POST_OWNER_COMMENTS: {
                isPaginated = true;
                break;
            }
            default: {
                isPaginated = false;
                break;
            }
        }
        return isPaginated;
    }
}
