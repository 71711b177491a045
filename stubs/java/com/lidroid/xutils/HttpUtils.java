/* Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served): hands each request on to okhttp 2.7.5. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;

public class HttpUtils {

	static final OkHttpClient CLIENT = new OkHttpClient();

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		Request request = new Request.Builder().url(url)
				.method(method.name(), method == HttpRequest.HttpMethod.GET ? null : params.body()).build();
		return new HttpHandler<T>(CLIENT, request, null, callBack);
	}

	/** With autoResume, an existing part of the target is kept and only the rest is asked for. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		File file = new File(target);
		Request.Builder builder = new Request.Builder().url(url);
		if (autoResume && file.length() > 0) {
			builder.header("Range", "bytes=" + file.length() + "-");
		}
		return new HttpHandler<File>(CLIENT, builder.build(), file, callBack);
	}
}
