/*
 * Fetches command responses over HTTP with one shared OkHttp client. Its connect, read and write
 * timeouts are each 10 seconds. fetch blocks and returns the body bytes, while enqueueRequest
 * hands the request to the client's async queue with the caller's callback. Both first check that
 * a network is available and build the URL with the inherited buildRequestUrl.
 */
package com.rennetec.iball.network;

import android.text.TextUtils;

import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.control.Action;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.utils.AppLogger;
import com.rennetec.iball.utils.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetworkFetcher extends CommandTransport {

	private OkHttpClient client = new OkHttpClient();

	public static final int TIMEOUT_SECONDS = 10;

	public NetworkFetcher(){
		client.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		client.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		client.setWriteTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
	}

	@Override
	public synchronized byte[] fetch(Command command) throws MException {
		AppLogger.debug("remote fetch " + command.action);
		if(!NetworkUtil.isNetworkAvailable()){
			throw new MException( MException.TYPE_NETWORK_UNAVAIABLE,null);
		}
		try {
			String url = buildRequestUrl(command);
			AppLogger.debug(url);
			// A non-200 status reaches the caller as MException carrying the HTTP code, for
			// example 404. Transport failures are wrapped at the catch below.
			return get(url).bytes();
		} catch (IOException e) {
			throw new MException( e);
		}
	}

	public synchronized void enqueueRequest(Command command,Callback callback) throws MException{
		if(!NetworkUtil.isNetworkAvailable()){
			throw new MException( MException.TYPE_NETWORK_UNAVAIABLE,null);
		}
		String url = buildRequestUrl(command);
		AppLogger.debug(url);
		Request request = new Request.Builder()
				.url(url)
				.tag(command)
				.build();
		client.newCall(request).enqueue(callback);
	}

	// Executes a GET synchronously and returns the body, failing on any non-200 status
	private ResponseBody get(String url) throws IOException,MException{
		Request request = new Request.Builder()
				.url(url)
				.build();
		Response response = client.newCall(request).execute();
		// Only exactly 200 counts as success, so other 2xx codes such as 204 also throw.
		if (response.code() == 200) {
			return response.body();
		} else {
            throw new MException(response.code(),null);
		}
	}

	@Override
	protected void collectParams(Action action, Map<String, Object> params)
			throws MException {
		// Actions that require login must have a token, or TYPE_EMPTY_TOKEN is thrown. Paginated
		// actions attach the token only when one exists, and all other actions get no token.
		if(requiresLogin(action)){
			String token = AppConfig.getInstance().getToken();
			if(TextUtils.isEmpty(token)){
				throw new MException(MException.TYPE_EMPTY_TOKEN,null);
			}
			params.put("token", token);
		} else if (isPaginated(action)) {
			String token = AppConfig.getInstance().getToken();
			if (!TextUtils.isEmpty(token)) {
				params.put("token", token);
			}
		}
	}
}
