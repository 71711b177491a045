/*
 * Handles the server's version-check JSON for MainActivity. It copies isup and downloadPath from
 * arrayData into forceUpdate and updateUrl, derives apkFileName from that URL, and shows the
 * update dialog when VersionUtils reports the server version as newer than versionName. A failed
 * request only reaches the base handler.
 */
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
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        LogUtil.warn("MainActicity", response.toString());
        try {
            JSONObject data = response.getJSONObject("arrayData");
            this.activity.forceUpdate = data.getInt("isup");
            this.activity.updateUrl = data.getString("downloadPath");
            // Takes the text after the last slash. For example, a path ending in /files/update
            // gives update, which becomes update.apk below.
            this.activity.apkFileName = this.activity.updateUrl.substring(this.activity.updateUrl.lastIndexOf("/") + 1, this.activity.updateUrl.length());
            if (!this.activity.apkFileName.endsWith(".apk")) {
                this.activity.apkFileName += ".apk";
            }
            LogUtil.info("MainActicity", "版本号：" + data.getString("version") + "下载地址：" + this.activity.updateUrl);
            // Removing non-digits turns 1.2.3 into 123. A string with no digits makes
            // Integer.valueOf throw NumberFormatException, which the JSONException catch does not
            // cover.
            Integer nativeVersion = Integer.valueOf(this.activity.versionName.replaceAll("\\D", ""));
            Integer serverVersion = Integer.valueOf(data.getString("version").replaceAll("\\D", ""));
            LogUtil.info("MainActivity", "checkVersion()...... nativeVersion = " + nativeVersion + " serviceVersion = " + serverVersion);
            // The digit-only integers are only checked for null; the decision itself comes from
            // compareVersion on the original version strings.
            if (nativeVersion != null && serverVersion != null
                    && VersionUtils.compareVersion(data.getString("version"), this.activity.versionName) > 0) {
                this.activity.showUpdateDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
