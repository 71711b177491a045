/*
 * Counts down on the Handler's thread by reposting a tick message every interval until a
 * wall-clock end time passes, then posting a finish message. start clears pending messages, resets
 * stopped and posts the first tick at once. stop cancels pending ticks and posts finish.
 * handleMessage passes ticks and the finish to the listener and ignores all messages once stopped.
 */
package com.rennetec.iball.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时器
 * 使用消息机制实现计时
 */
public class CountdownTimer2 extends Handler {
	
	// 计时监听器
	public interface CountdownListener {		
		public void onTick(int count, long millis);
		public void onFinish();
	}
	
	// 消息常量
	public static final int			MSG_TICK = 1;
	public static final int			MSG_FINISH = 2;

	// 使用1000ms作为计时间隔
	private static final long 		DEFAULT_INTERVAL = 1000;

	private long 					totalTime;
	private long 					endTime = 0;
	private long 					interval;
	private int 					tickCount;	
	private CountdownListener		listener;	
	private boolean 				stopped;
	
	
	public CountdownTimer2(CountdownListener listener) {
		this.listener = listener;
	}
	
	public void stop() {
		removeMessages(MSG_TICK);
		sendEmptyMessage(MSG_FINISH);
	}

	public void start(long totalTime, long interval) {
		// 清除原有消息
		removeMessages(MSG_TICK);
		removeMessages(MSG_FINISH);
		
		this.stopped = false;
		this.interval = (interval > 0 ? interval : DEFAULT_INTERVAL);
		this.totalTime = (totalTime >= 0 ? totalTime : Long.MAX_VALUE);
		
		// 获取结束时间
		endTime = System.currentTimeMillis() + this.totalTime;
		sendEmptyMessage(MSG_TICK);
	}

	@Override
	public void handleMessage(Message msg) {
		// 监听器为空, 或者已主动停止
		if (stopped || listener == null) {
			return;
		}
		
		// 更新计时
		if (msg.what == MSG_TICK) {
			// Remaining time is read from the clock rather than counted in ticks, so delays in the
			// queue do not stretch the total. With 3000 ms and a 1000 ms interval the listener
			// sees ticks 1 to 3 with about 3000, 2000 and 1000 ms left, then finish.
			long millisLeft = endTime - System.currentTimeMillis();
			if (millisLeft > 0) {
				tickCount++;
				listener.onTick(tickCount, millisLeft);
				sendEmptyMessageDelayed(MSG_TICK, interval);
			}
			else {
				sendEmptyMessage(MSG_FINISH);
			}
		}
		// 停止计时
		else if (msg.what == MSG_FINISH) {
			// stopped is set before onFinish, so a second finish message, such as from calling
			// stop twice, is ignored until start clears the flag.
			stopped = true;
			listener.onFinish();
		}
	}
}
