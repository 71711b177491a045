/* Stand-in for zcw's ToggleButton (com.zcw.togglebutton, not served): an on/off switch; a click toggles it and tells
 * the listener, setToggleOn/Off only set the state. */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(ToggleButton toggle, boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnToggleChanged listener;
	private boolean on;

	/**
	 * Styling attributes in attrs are not read, so colours and border are fixed.
	 */
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void toggleOn() {
		setToggleOn();
		if (listener != null) {
			listener.onToggle(this, true);
		}
	}

	public void toggleOff() {
		setToggleOff();
		if (listener != null) {
			listener.onToggle(this, false);
		}
	}

	public void setToggleOn() {
		on = true;
		invalidate();
	}

	public void setToggleOff() {
		on = false;
		invalidate();
	}

	@Override
	public boolean performClick() {
		if (on) {
			toggleOff();
		} else {
			toggleOn();
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		// The switch snaps without the library's sliding animation.
		paint.setColor(on ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		canvas.drawRoundRect(0, 0, w, h, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? w - r : r, r, r - 2, paint);
	}
}
