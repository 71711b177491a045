/*
 * xUtils string request callback for LaunchActivity that only logs. Start and progress print fixed
 * markers to standard output, a failure writes a fixed line through LogUtil2, and success logs a
 * marker and prints the body. No result reaches the activity.
 */
package com.rennetec.iball.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import com.rennetec.iball.utils.LogUtil2;

class LaunchRequestCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    final LaunchActivity activity;

    LaunchRequestCallback(LaunchActivity launchActivity) {
        super();
        this.activity = launchActivity;
    }

    @Override
    public void onStart() {
        System.out.println("开始");
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        System.out.println("传输");
    }

    @Override
    public void onFailure(HttpException httpException, String msg) {
        LogUtil2.info("qrt", "responseInfo.resultsdfasdfasdf");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LogUtil2.info("qrt", "responseInfo.result");
        // responseInfo.result holds the response body as a String.
        System.out.println(responseInfo.result);
    }
}
