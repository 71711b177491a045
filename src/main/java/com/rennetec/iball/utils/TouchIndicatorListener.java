/*
 * Touch listener that keeps changing a value while one of two bound views is held down. Touching
 * the first view increases the value and the second decreases it. On ACTION_DOWN a worker thread
 * starts and steps indicatorValues[1] by one every 25 ms, passing each new value to the callback.
 * It stops at ACTION_UP or ACTION_CANCEL, when the value equals indicatorValues[0] going up, or
 * when it reaches 0 going down. bind must run first, with at least two views.
 */
package com.rennetec.iball.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchIndicatorListener implements View.OnTouchListener {

	private static final String TAG = "OnTouchUtil";
	private static final int STATE_INCREASE= 1;
	private static final int STATE_DECREASE = 2;
	private static final int STATE_IDLE=0;
	/**
	 * Array from the callback: index 0 is the upper bound and index 1 is the value that gets
	 * stepped. The worker changes index 1 in place.
	 */
	float[] indicatorValues;
	private IndicatorCallback callback;
	private View[] views;
	private int state=STATE_IDLE;
	boolean running=false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Fetched again on each touch event, so the worker starts from the callback's current
		// values.
		indicatorValues = callback.getIndicatorValues();
		if(v.getId()==views[0].getId()){
			state=STATE_INCREASE;
		}
		if(v.getId()==views[1].getId()){
			state=STATE_DECREASE;
		}
		handleAction(v,event.getAction());
		// The event must be consumed so the view keeps delivering the later events through
		// ACTION_UP or ACTION_CANCEL.
		return true;
	}

	private void handleAction(View view, int action) {
		LogUtil.info(TAG, "onTouchChanage( "+view.getId()+" , "+action+" )");
		// A new local each call: every ACTION_DOWN starts its own thread, and at ACTION_UP this is
		// null, so the thread ends only by seeing running or state cleared.
		IndicatorThread indicatorThread = null;
		switch (action){
			case MotionEvent.ACTION_DOWN:
				running=true;
				if (indicatorThread == null) {
					indicatorThread = new IndicatorThread();
					indicatorThread.start();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				state=STATE_IDLE;
				running=false;
				if(null != indicatorThread){
					indicatorThread.interrupt();
				}
				break;
		}
	}

	class IndicatorThread extends Thread{
		public void run(){
			super.run();
			while(running){
				try {
					// One step per 25 ms, about 40 steps a second; going from 0 to 10 takes about
					// 250 ms.
					sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				switch (state) {
					case STATE_INCREASE:
						// Exact float equality: the loop stops only when the stepped value lands
						// exactly on the bound.
						if (indicatorValues[0] == indicatorValues[1]) {
							running = false;
							continue;
						}
						LogUtil.info(TAG, "indicatorValues[0] = " + indicatorValues[0] + ",indicatorValues[1] = " + indicatorValues[1]);
						// The pre-increment writes the array before the callback runs, e.g. [10,
						// 3] reports 4.
						callback.onValueChanged(views[0], ++indicatorValues[1]);
						break;
					case STATE_DECREASE:
						// A value of 1 still reports 0 on the next tick, and the loop stops on the
						// tick after that.
						if (indicatorValues[1] <= 0) {
							running = false;
							continue;
						}
						callback.onValueChanged(views[1], --indicatorValues[1]);
						break;
					case STATE_IDLE:
						running = false;
						break;
				}
			}
		}
	}

	/**
	 * Sets this one listener on every view but keeps the array itself, so later changes to its
	 * elements affect the id checks in onTouch.
	 */
	public void bind(View[] views, IndicatorCallback callback) {
		for(int i=0;i<views.length;i++){
			views[i].setOnTouchListener(this);
		}
		this.views=views;
		this.callback = callback;
	}

	public interface IndicatorCallback{
		float[] getIndicatorValues();
		void onValueChanged(View view, float value);
	}

}
