/* Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils, not served): runs one okhttp call and delivers its
 * RequestCallBack on the main looper; a download writes the target file and reports its progress. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpHandler<T> implements Callback {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private final File target;
	private final Call call;
	private volatile boolean cancelled;

	public HttpHandler(OkHttpClient client, Request request, File target, RequestCallBack<T> callBack) {
		this.callBack = callBack;
		this.target = target;
		callBack.onStart();
		call = client.newCall(request);
		call.enqueue(this);
	}

	/** No callback follows a cancel. */
	public void cancel() {
		cancelled = true;
		call.cancel();
	}

	@Override
	public void onFailure(Request request, IOException e) {
		fail(new HttpException(e), String.valueOf(e.getMessage()));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResponse(Response response) throws IOException {
		ResponseBody body = response.body();
		try {
			if (response.code() == 416) {
				// the part already on disk is the whole file
				fail(new HttpException(response.message(), null), "maybe the file has downloaded completely");
			} else if (!response.isSuccessful()) {
				fail(new HttpException(response.code() + " " + response.message(), null), response.message());
			} else if (target == null) {
				deliver((T) body.string());
			} else if (write(body, response.code() == 206)) {
				deliver((T) target);
			}
		} catch (IOException e) {
			onFailure(null, e);
		} finally {
			body.close();
		}
	}

	private boolean write(ResponseBody body, boolean append) throws IOException {
		long current = append ? target.length() : 0;
		final long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		InputStream in = body.byteStream();
		OutputStream out = new FileOutputStream(target, append);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				if (cancelled) {
					return false;
				}
				out.write(buffer, 0, n);
				current += n;
				final long done = current;
				// A progress update is posted for every buffer read, without the rate limit xUtils
				// applies, and upload progress is never reported.
				post(new Runnable() {
					public void run() {
						callBack.onLoading(total, done, false);
					}
				});
			}
		} finally {
			out.close();
		}
		return true;
	}

	private void deliver(final T result) {
		post(new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private void post(final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
