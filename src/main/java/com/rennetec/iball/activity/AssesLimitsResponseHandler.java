/*
 * Handles the JSON reply holding the user's limit values for AssesActivity. When reCode is 1, it
 * copies maxExplosive, maxPressure and maxContinueTime from arrayData into the activity's
 * maxExplosive, maxGrip and maxStamina fields and saves them in AppConfig. Any other code, or a
 * transport failure, falls back to activity.loadMaxValues().
 */
package com.rennetec.iball.activity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.rennetec.iball.account.AppConfig;

class AssesLimitsResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
    final AssesActivity activity;

    AssesLimitsResponseHandler(AssesActivity assesActivity) {
        super();
        this.activity = assesActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
        super.onSuccess(statusCode, headers, json);
        try {
            // A missing reCode or arrayData key throws JSONException, which is caught below; in
            // that case neither the update nor the loadMaxValues fallback runs.
            int reCode = (int) json.get("reCode");
            if (reCode == 1) {
                JSONObject arrayData = json.getJSONObject("arrayData");
                this.activity.maxExplosive = arrayData.getInt("maxExplosive");
                this.activity.maxGrip = arrayData.getInt("maxPressure");
                this.activity.maxStamina = arrayData.getInt("maxContinueTime");
                AppConfig.getInstance().setMaxExplosive(this.activity.maxExplosive);
                AppConfig.getInstance().setMaxPressure(this.activity.maxGrip);
                AppConfig.getInstance().setMaxStamina(this.activity.maxStamina);
                // Returning here skips the fallback, so the server values are the ones kept.
                return;
            }
            this.activity.loadMaxValues();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
        super.onFailure(statusCode, headers, responseBody, throwable);
        this.activity.loadMaxValues();
    }
}
