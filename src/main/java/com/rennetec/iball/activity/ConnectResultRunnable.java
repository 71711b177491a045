/*
 * Runs after a ball connection and sends the user on according to the activity's startSource. Some
 * codes save the user name, token, device id and a mode string with DataFile.saveFourLines, set an
 * exit flag in AppConfig and open a game activity. Other codes open a follow-up screen or only
 * close. Every path reaches the finish call at the end, so the dialog activity always closes.
 */
package com.rennetec.iball.activity;

import android.content.Intent;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.utils.DataFile;

class ConnectResultRunnable implements Runnable {
    final ConnectDiloagActivity activity;

    ConnectResultRunnable(ConnectDiloagActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void run() {
        Intent intent;
        String userName;
        String token;
        String deviceId;
        String mode;
        // Codes not listed here skip every case and only reach the final finish.
        switch(this.activity.startSource) {
            // Codes 1001 and 1010 set the personal exit flag and save mode "2" before they start
            // their activity.
            case 1001:
                AppConfig.getInstance().setPersonalExit(true);
                userName = AppConfig.getInstance().getUserName();
                token = AppConfig.getInstance().getToken();
                deviceId = ApplicationManager.getDeviceId2();
                mode = String.valueOf(2);
                DataFile.saveFourLines(this.activity, userName, token, deviceId, mode);
                intent = new Intent(this.activity.context, FishActivity.class);
                this.activity.startActivity(intent);
                break;
            // Codes 1002, 1005 and 1011 start a screen without saving anything and call finish
            // inside the case as well.
            case 1002:
                intent = new Intent(this.activity.context, OpenPractiseHallActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                break;
            // Codes 1003, 1004 and 1009 do nothing beyond closing.
            case 1003:
                this.activity.finish();
                break;
            case 1004:
                this.activity.finish();
                break;
            case 1005:
                intent = new Intent(this.activity.context, AssesActivity2.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                break;
            // Codes 1006, 1007 and 1008 set the competitive exit flag and save mode "1". They
            // differ only in the activity they open.
            case 1006:
                AppConfig.getInstance().setCompetitiveExit(true);
                userName = AppConfig.getInstance().getUserName();
                token = AppConfig.getInstance().getToken();
                deviceId = ApplicationManager.getDeviceId2();
                mode = String.valueOf(1);
                DataFile.saveFourLines(this.activity, userName, token, deviceId, mode);
                intent = new Intent(this.activity.context, FishActivity.class);
                this.activity.startActivity(intent);
                break;
            case 1007:
                AppConfig.getInstance().setCompetitiveExit(true);
                userName = AppConfig.getInstance().getUserName();
                token = AppConfig.getInstance().getToken();
                deviceId = ApplicationManager.getDeviceId2();
                mode = String.valueOf(1);
                DataFile.saveFourLines(this.activity, userName, token, deviceId, mode);
                intent = new Intent(this.activity.context, CatFlyActivity.class);
                this.activity.startActivity(intent);
                break;
            // Here the intent is built before the data is saved. It is still started only after
            // saveFourLines returns.
            case 1008:
                AppConfig.getInstance().setCompetitiveExit(true);
                intent = new Intent(this.activity.context, WeightLiftingActivity.class);
                userName = AppConfig.getInstance().getUserName();
                token = AppConfig.getInstance().getToken();
                deviceId = ApplicationManager.getDeviceId2();
                mode = String.valueOf(1);
                DataFile.saveFourLines(this.activity, userName, token, deviceId, mode);
                this.activity.startActivity(intent);
                break;
            case 1009:
                this.activity.finish();
                break;
            // Same as case 1008 except that it sets the personal exit flag and saves mode "2".
            case 1010:
                AppConfig.getInstance().setPersonalExit(true);
                intent = new Intent(this.activity.context, WeightLiftingActivity.class);
                userName = AppConfig.getInstance().getUserName();
                token = AppConfig.getInstance().getToken();
                deviceId = ApplicationManager.getDeviceId2();
                mode = String.valueOf(2);
                DataFile.saveFourLines(this.activity, userName, token, deviceId, mode);
                this.activity.startActivity(intent);
                break;
            case 1011:
                intent = new Intent(this.activity.context, AssessmentActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
        }

        // Reached by every case, including codes that no case matches.
        this.activity.finish();
    }
}
