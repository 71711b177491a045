package com.rennetec.iball.activity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.rennetec.iball.utils.LogUtil;
import com.rennetec.iball.utils.VersionUtils;

class MainVersionCheckHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    final MainActivity activity;

    MainVersionCheckHandler(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        super.onSuccess(i, headerArr, jSONObject);
        LogUtil.warn("MainActicity", jSONObject.toString());
        try {
            JSONObject jSONObject2 = jSONObject.getJSONObject("arrayData");
            this.activity.forceUpdate = jSONObject2.getInt("isup");
            this.activity.updateUrl = jSONObject2.getString("downloadPath");
            this.activity.apkFileName = this.activity.updateUrl.substring(this.activity.updateUrl.lastIndexOf("/") + 1, this.activity.updateUrl.length());
            if (!this.activity.apkFileName.endsWith(".apk")) {
                this.activity.apkFileName += ".apk";
            }
            LogUtil.info("MainActicity", "版本号：" + jSONObject2.getString("version") + "下载地址：" + this.activity.updateUrl);
            Integer valueOf = Integer.valueOf(this.activity.versionName.replaceAll("\\D", ""));
            Integer valueOf2 = Integer.valueOf(jSONObject2.getString("version").replaceAll("\\D", ""));
            LogUtil.info("MainActivity", "checkVersion()...... nativeVersion = " + valueOf + " serviceVersion = " + valueOf2);
            if (valueOf != null && valueOf2 != null
                    && VersionUtils.compareVersion(jSONObject2.getString("version"), this.activity.versionName) > 0) {
                this.activity.showUpdateDialog();
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    @Override
    public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        super.onFailure(i, headerArr, str, th);
    }
}
