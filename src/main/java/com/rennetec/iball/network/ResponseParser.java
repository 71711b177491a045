/*
 * Turns raw response bytes into the object each Action expects. Null data yields null.
 * CHECK_UPDATE is mapped straight onto VersionInfo. Everything else must be a JSON envelope with
 * an integer "code": a nonzero code throws MException with that code, and zero selects by action
 * what to build from the "data" field or the envelope. Login-style actions also store the returned
 * uid in AppConfig as a side effect.
 */
package com.rennetec.iball.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.BlockDetail;
import com.rennetec.iball.entity.BlockInfo;
import com.rennetec.iball.entity.FeedbackMessage;
import com.rennetec.iball.entity.GalleryItem;
import com.rennetec.iball.entity.HardwareCompareResult;
import com.rennetec.iball.entity.NoticeInfo;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.entity.ReplyMe;
import com.rennetec.iball.entity.ReportType;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.entity.VersionInfo;
import com.rennetec.iball.network.control.Action;
import com.rennetec.iball.network.control.MException;

public class ResponseParser {
    public static Object parseResponse(Action action,byte[] data) throws MException {
        Object response = null;
        if(data != null){

        	if(action == Action.CHECK_UPDATE){
        		// No envelope or code check here: the whole body is mapped onto VersionInfo.
        		return JSON.parseObject(data, VersionInfo.class);
        	}
        	
            String result = new String(data);
            JSONObject jo = JSON.parseObject(result);
            // A body that is not a JSON object, or has no "code" key, returns null without
            // throwing.
            if(jo != null && jo.containsKey("code")){
                int code = jo.getInteger("code");
                if(code != 0){
                    throw new MException(code,null);
                }

                // "data" is kept as raw text, so each action below can parse it into its own type.
                String content = jo.getString("data");

                // Actions with no case here return null even when the code is 0.
                switch (action) {
	                case REG:
	                case LOGIN:
	                    // REG and LOGIN read uid and token from inside "data", while UREG and
	                    // ULOGIN below read them from the top-level envelope.
	                    String uid = JSON.parseObject(content).getString("uid");
	                        AppConfig.getInstance().setUid(uid);
	                        response = JSON.parseObject(content).getString("token");
	                    break;
                    case UREG :
                    case ULOGIN:
                    	uid = jo.getString("uid");
	                        AppConfig.getInstance().setUid(uid);
                        	response = jo.getString("token");
	                	break;    
	                case AUTH_CODE_REG:
	                case AUTH_CODE_PASSWORD:
	                    // Any nonzero code has already thrown above, so these status-only actions
	                    // always return Integer 0 to signal success.
	                    response = code;
	                    break;

	                case SERVER_TIME:
	                	// The server time is returned as a Long taken from data.time.
	                	response = JSON.parseObject(content).getLong("time");
	                	break;
	                case LOGIN_CART:
	                	uid = JSON.parseObject(content).getString("uid");
                        AppConfig.getInstance().setUid(uid);
	                    response = JSON.parseObject(content).getString("token");
	                    break;
	                case HARDWARE_UP:
	                    response = JSON.parseObject(content, HardwareCompareResult.class);
	                    break;
	                case HOME_HOT_POSTS:
	                case BLOCK_POSTS:
	                case BLOCK_BEST_POSTS:
	                case POST_COMMENTS:
	                case POST_OWNER_COMMENTS:
	                case FAV_LIST:
	                case MY_POST:
	                	response = JSON.parseArray(content, PostInfo.class);
	                	break;

	                case HOME_GALLERY:
	                	response = JSON.parseArray(content, GalleryItem.class);
	                	break;

	                case BLOCK_LIST:
	                	response = JSON.parseArray(content, BlockInfo.class);
	                	break;

	                case BLOCK_DETAIL:
	                	// parseJsonObject turns blank, "{}" and "[]" data into null instead of an
	                	// empty object.
	                	response = parseJsonObject(content, BlockDetail.class);
	                	break;

	                case NEW_POST:
	                case REPLY_POST:
	                case FAV:
	                case UNFAV:
	                case PRAISE_TOPIC:
	                case PRAISE_COMMENT:
	                case REPORT:
	                case DELETE_POST:
	                	response = code;
	                	break;

	                case POST_DETAIL:
	                	response = parseJsonObject(content, PostInfo.class);
	                	break;

	                case REPORT_TYPE:
	                	response = JSON.parseArray(content, ReportType.class);
	                	break;

	                case FEEDBACK_LIST:
	                	response = JSON.parseArray(content, FeedbackMessage.class);
	                	break;

	                case FEEDBACK:
	                	response = code;
                		break;
	                case USER_INFO:
	                	response = parseJsonObject(content, UserInfo.class);
	                	break;

	                case MODIFY_USER_INFO:
	                	response = code;
	                	break;

	                case NOTICE_LIST:
	                	response = JSON.parseArray(content, NoticeInfo.class);
	                	break;

	                case REPLY_ME:
	                	response = JSON.parseArray(content, ReplyMe.class);
	                	break;

	                case NOTICE_CONTENT:
	                	response = JSON.parseObject(content).getString("content");
	                	break;

	                case MY_MESSAGES_COUNT:
	                	// "data" must be plain integer text, for example "3" becomes 3. Anything
	                	// else throws NumberFormatException, not MException.
	                	response = Integer.parseInt(content);
	                	break;
                }
            }
        }
        return response;
    }


    // Empty, "{}" and "[]" payloads yield null
    private static Object parseJsonObject(String content,Class<?> clazz){
    	if(content != null && !content.trim().isEmpty() && !content.equals("{}") && !content.equals("[]")){
        	return JSON.parseObject(content, clazz);
        }
        return null;
	}
}
