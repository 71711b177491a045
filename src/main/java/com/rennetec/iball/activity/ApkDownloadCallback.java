/*
 * Receives progress and the outcome of an APK download started by SettingActivity, and mirrors the
 * progress into that activity's bar and percentage text. On success, or when the download library
 * reports the file as already complete, it opens savePath plus fileName with the package installer
 * intent and finishes the activity. Any other failure deletes that path and shows a toast.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rennetec.iball.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

//下载APK回调
class ApkDownloadCallback extends RequestCallBack<File>
{
	final SettingActivity	activity;

	ApkDownloadCallback(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading)
	{
		activity.mDownloadProgress.setMax((int) total);
		activity.mDownloadProgress.setProgress((int) current);

		// The percentage is rounded down by the int cast; for example, 512 of 2048 bytes gives 25.
		activity.downloadPercent = (int) (((double) current / (double) total) * 100);

		activity.mDownloadText.setText(activity.getResources().getString(R.string.download_progress) + activity.downloadPercent + "%");

		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo)
	{
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		Uri data = Uri.fromFile(new File(activity.savePath + activity.fileName));
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(data, type);
		activity.startActivityForResult(intent, 0);
		activity.finish();
	}

	@Override
	public void onFailure(HttpException e, String strMsg)
	{
		// This message is treated as success because the file at savePath plus fileName is taken
		// to be whole, so the same install intent as onSuccess runs.
		if (strMsg.equals("maybe the file has downloaded completely"))
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			Uri data = Uri.fromFile(new File(activity.savePath + activity.fileName));
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(data, type);
			activity.startActivityForResult(intent, 0);
			activity.finish();
		}
		else
		{
			activity.deleteDownloadFile(activity.savePath + activity.fileName);
			Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_LONG).show();
		}
	}
}
