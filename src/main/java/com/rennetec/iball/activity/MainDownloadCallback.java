/*
 * xUtils file-download callback that drives MainActivity's update progress display and then hands
 * the file to the package installer. On success, or on a failure that reports the file as already
 * complete, it opens savePath plus apkFileName with the APK MIME type and finishes the activity.
 * Any other failure deletes the partial file and shows a long download_fail toast.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.rennetec.iball.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

class MainDownloadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<File> {
    final MainActivity activity;

    MainDownloadCallback(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // total and current are cast to int for the progress bar, which can only hold byte counts
        // up to Integer.MAX_VALUE.
        this.activity.downloadProgress.setMax((int) total);
        this.activity.downloadProgress.setProgress((int) current);
        // Worked example: 2500000 of 10000000 bytes gives 0.25 * 100 = 25. If total is 0, the
        // double is NaN or infinite, and the int cast gives 0 or Integer.MAX_VALUE.
        this.activity.downloadPercent = (int) ((double) current / total * 100.0d);
        this.activity.downloadText.setText(this.activity.getResources().getString(R.string.download_progress) + this.activity.downloadPercent + "%");
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onFailure(HttpException httpException, String msg) {
        LogUtil.warn("MainActicity", "下载失败:" + msg);
        // The exact message text is matched, so any other wording counts as a real failure and
        // takes the delete-and-toast path.
        if (msg.equals("maybe the file has downloaded completely")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // The file path is built by plain concatenation, so savePath must end with a
            // separator.
            intent.setDataAndType(Uri.fromFile(new File(this.activity.savePath + this.activity.apkFileName)), "application/vnd.android.package-archive");
            this.activity.startActivityForResult(intent, 0);
            this.activity.finish();
            return;
        }
        this.activity.deleteDownloadedFile(this.activity.savePath + this.activity.apkFileName);
        Toast.makeText(this.activity, R.string.download_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        LogUtil.warn("MainActicity", "下载完成");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(new File(this.activity.savePath + this.activity.apkFileName)), "application/vnd.android.package-archive");
        this.activity.startActivityForResult(intent, 0);
        this.activity.finish();
    }
}
