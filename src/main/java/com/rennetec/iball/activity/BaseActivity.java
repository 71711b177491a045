/*
 * Common base for the app's screens. Each instance registers itself with the shared
 * NetworkController as a CommandCallback when created and unregisters when destroyed, and the
 * callback bodies are empty for subclasses to override. It also offers status-bar tinting, a
 * helper to start another screen, and an opt-in double-press Back to exit that first disconnects
 * the Bluetooth ball.
 */
package com.rennetec.iball.activity;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.CommandCallback;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.network.control.NetworkController;
import com.rennetec.iball.utils.StatusBarHelper;
import com.rennetec.iball.view.CustomToast;

public abstract class BaseActivity extends FragmentActivity implements CommandCallback {

	/**
	 * Set by armExit; while it is false, Back keeps the platform's normal behaviour.
	 */
	public boolean exitArmed = false;
	
	protected NetworkController commandManager;

	private GestureDetector gestureDetector;
	
	/**
	 * Time in milliseconds of the last Back press that showed the exit toast; it starts at 0, so
	 * the first armed press always only warns.
	 */
	private long lastBackPressTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The addListener call below is paired with removeListener in onDestroy; without that
		// pairing a finished screen would stay registered with the shared controller.
		commandManager = NetworkController.getInstance();
		super.onCreate(savedInstanceState);
		commandManager.addListener(this);
	}
	
	public void exit(){
		this.finish();
	}
	
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new FlingGestureListener(this));
	}
	
	public void setStatusBarColor(int colorId) {
		// On KitKat and later the window flag is set directly, then StatusBarHelper applies
		// translucency and the colour on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setTranslucentStatus(true);
		statusBarHelper.setStatusBarColor(colorId);
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// Double press: a Back more than 1000 ms after the last warning warns again, while a
		// closer one exits; for example, a warning at 5000 ms and a press at 5800 ms are 800 ms
		// apart, so the second press exits.
		if (keyCode == KeyEvent.KEYCODE_BACK && exitArmed) {
			long currentTime = System.currentTimeMillis();
			if( currentTime - lastBackPressTime > 1000) {
				CustomToast.showShort(this,getString(R.string.exit_message));
				lastBackPressTime = currentTime;
			} else {
				setResult(RESULT_OK);
				int time=0;
				// Disconnect the ball, at most 20 attempts
				while(ApplicationManager.getBluetoothService().getConnectionState()== BluetoothProfile.STATE_CONNECTED) {
					ApplicationManager.getBluetoothService().disconnect();
                    AppConfig.getInstance().setIballAddress("sfsdfasdfasfasf");
                    AppConfig.getInstance().setInitiativeOff(false);
					// The counter caps the loop at 20 disconnect calls, so a connection that keeps
					// reporting connected cannot hold the key handler forever; finish runs either
					// way.
					if (++time >= 20) break;
				}
				finish();
			}
			// Returning true consumes Back, so the superclass does not also close the screen on
			// the warning press.
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
    }
	
	protected void armExit() {
		exitArmed = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		commandManager.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onBegin(Command cmd) {
		
	}

	@Override
	public void onResult(Command cmd, Object obj) {
	}

	@Override
	public void onEnd(Command cmd, MException mException) {
		
	}

	public void openActivity(Class<?> clazz) {
		Intent intent = new Intent(BaseActivity.this, clazz);
		startActivity(intent);
	}
}
