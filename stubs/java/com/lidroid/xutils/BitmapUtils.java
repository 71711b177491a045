/* Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils, not served): fetches an image with okhttp and shows it
 * in its view on the main looper. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/**
	 * Fetches on every call with no memory or disk cache, and a failed or undecodable fetch leaves
	 * the view unchanged.
	 */
	public void display(final ImageView view, String uri) {
		HttpUtils.CLIENT.newCall(new Request.Builder().url(uri).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
				response.body().close();
				if (bitmap != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}
}
