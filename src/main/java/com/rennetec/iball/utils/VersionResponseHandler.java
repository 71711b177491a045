/*
 * Handles the JSON reply to VersionRequest's version post. A code of 0 means newer firmware
 * exists: the A and B package paths and the new version from "data" start a FirmwareDownloader
 * thread. Any other code means no update, and that is shown as a status dialog only in activity
 * mode. onFinish, which the client calls after either success or failure, turns the Bluetooth
 * pressure notification and battery task back on.
 */
package com.rennetec.iball.utils;

import com.rennetec.iball.R;
import com.rennetec.iball.ble.BluetoothUpgrader;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class VersionResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "HardwareComparator";

    final HardwareVersionChecker.VersionRequest request;

    VersionResponseHandler(HardwareVersionChecker.VersionRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(int statusCode,
                  Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        LogUtil.info(TAG, "\n.................. statusCode = " + statusCode);
        LogUtil.info(TAG, "\n.................. response = " + response);

        try {
            // A missing "code" or "data" key throws JSONException, which is caught below, so no
            // download starts.
            int responseCode = (Integer) response.get("code");
            if (responseCode == 0) {
                JSONObject retObj = response.getJSONObject("data");

                String urlA = retObj.get("apackagepath").toString();
                String urlB = retObj.get("bpackagepath").toString();
                String newVersion = retObj.get("newversion").toString();

                String[] urls = {urlA, urlB};
                // The downloader is an inner class of VersionRequest, so it is created through the
                // request instance. It combines the checker's device name and hardware version
                // with the server's new version.
                HardwareVersionChecker.VersionRequest.FirmwareDownloader downloader =
                        request.new FirmwareDownloader(request.checker.deviceName,
                        newVersion, request.checker.hardwareVersion, urls);
                downloader.start();
            } else {
                LogUtil.info(TAG, "\nIBall Version do not need to update");
                // In prompt mode, a no-update reply shows nothing.
                if (request.checker.mode == HardwareVersionChecker.MODE_ACTIVITY) {
                    request.checker.showLayout(R.layout.checkedversion_title_alert);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.info(TAG, "\nHardwareComparator...postAccess()...onSuccess()... Error = " + e.getMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Failures are only logged; onFinish still restores the Bluetooth tasks.
        super.onFailure(statusCode, headers, responseString, throwable);
        LogUtil.info(TAG, "\nonFailure ............ onFailure ........... onFailure");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        LogUtil.info(TAG, "\nonFinish...............");
        // This runs as soon as the reply is handled, while a download thread started in onSuccess
        // may still be running.
        BluetoothUpgrader.getInstance().enablePressureNotify(true);
        BluetoothUpgrader.getInstance().startBatteryTask(true);
    }
}
