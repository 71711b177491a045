/*
 * Carries an action code, a value and an extra, and turns the action into an Intent to start. Both
 * dispatch methods parse the action, pick an Intent by code, and return true only when one was
 * started.
 */
package com.rennetec.iball.entity;

import android.content.Context;
import android.content.Intent;

public class Mission {

	private String action;
	private String value;
	private String extra;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public Mission() {
	}

	/**
	 * Falls back to 0 when action is null or not a plain integer, because parseInt's exception is
	 * swallowed.
	 */
	private int action2Int(){
		int actionCode = 0;
		try {
			actionCode = Integer.parseInt(action);
		} catch (Exception e) {
		}
		return actionCode;
	}

	public boolean dispatchMissionOutSide(Context context){
		int actionCode = action2Int();
		Intent intent = null;
		switch (actionCode) {
			default:
		}
		
		if(intent != null){
			// Starting an activity from a non-Activity context, such as a service or the
			// application, requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		return false;
	}
	
	public boolean dispatchMission(Context context){
		int actionCode = action2Int();
		Intent intent = null;
		
		switch (actionCode) {
			default:
		}
		
		if(intent != null){
			context.startActivity(intent);
			return true;
		}
		
		return false;
	}
	
}
