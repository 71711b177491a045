/*
 * Receives the raw reply to a favorites request for MyFavActivity. On success it only logs the
 * body, decoded with the platform default charset. Failure is ignored.
 */
package com.rennetec.iball.activity;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class FavJsonHandler extends AsyncHttpResponseHandler {

    final MyFavActivity activity;

    FavJsonHandler(MyFavActivity activity) {
        this.activity = activity;
    }

    /**
     * 收藏接口返回
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d("MyFavActivity", "返回JSON:" + new String(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
