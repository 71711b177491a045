/*
 * A Volley request that decodes the response body with Gson into the given class and passes the
 * result to the listener. The constructor without a method argument defaults to GET.
 */
package com.rennetec.iball.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

@SuppressWarnings({"unchecked","rawtypes"})
public class JsonRequest<T> extends Request<T> {
	Response.Listener<T> listener;
	Class<T> clazz;
	Gson gson;
	
	@SuppressWarnings("unchecked")
	public JsonRequest(int method,String url, Response.ErrorListener errorListener,Class<T> clazz, Response.Listener<T> listener){
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.gson = new Gson();
	}
	
	@SuppressWarnings("unchecked")
	public JsonRequest(String url, Response.ErrorListener errorListener,Class<T> clazz, Response.Listener<T> listener){
		super(Method.GET, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.gson = new Gson();
	}
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result = null;
		try {
			// The charset comes from the response's Content-Type header through Volley's parser,
			// so the bytes decode the way the server declared.
			String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			T data = gson.fromJson(dataString,clazz);
			// Cache headers are parsed so Volley can store and reuse this response under its
			// caching rules.
			result = Response.success(data,HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			result = Response.error(new ParseError());
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

}
