/*
 * Receives pressure broadcasts for the assessment screen. Each ACTION_PRESS_CHANGED value is shown
 * on the activity while the static assessing flag and playbackActive are both set. During the grip
 * countdown or explosive squeeze, the value is also stored with its receive time in
 * pressureSamples, which the later stats read. Power broadcasts and other actions change nothing.
 */
package com.rennetec.iball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennetec.iball.entity.PressureInfo;

class PressureReceiver extends BroadcastReceiver {
	
	final AssesActivity2 activity;
	
	PressureReceiver(AssesActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();   
        switch (action) {     
        case "com.example.bluetooth.le.ACTION_PRESS_CHANGED":     
        	// A broadcast without the extra reads as 0, so it is shown and recorded as a zero
        	// reading.
        	int pressureValue = intent.getIntExtra(
            		"com.example.bluetooth.le.EXTRA_DATA", 0);
            // The time is taken on arrival, before the checks, so each stored sample carries the
            // moment the broadcast was received.
            long time = System.currentTimeMillis();
            
            if ((AssesActivity2.assessing) && (activity.playbackActive)) {
            	double curTime = System.currentTimeMillis();
            	activity.showPressure(pressureValue);
                if (activity.state == AssesActivity2.STATE_GRIP_COUNTDOWN || 
                		activity.state == AssesActivity2.STATE_EXPLOSIVE_SQUEEZE) {
                	PressureInfo pressureInfo = new PressureInfo();
                	pressureInfo.setPressureValue(pressureValue);
                	pressureInfo.setTime(time);
                	activity.pressureSamples.add(pressureInfo);
                }
            }
            break;
        case "com.example.bluetooth.le.ACTION_POWER_CHANGED":
        	int pCurrentValue = intent.getIntExtra(
					"com.example.bluetooth.le.EXTRA_DATA", 0);
        	break;
        default:
        	break;
        }
	}
}
