/*
 * Reuses the parent's layout and click handling: onCreate makes the cancel view visible again
 * after the parent hid it, and both buttons share one listener.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;

/**
 * 定位说明对话框: KXAlertDialog 加上取消按钮; 取消只关闭, 确定关闭后交给 AlertDialogDelegate 处理(如打开定位设置)
 */
public class KXLocationDialog extends KXAlertDialog {
	private AlertDialogDelegate delegate;

	public KXLocationDialog(Context context, int theme, String message) {
		super(context, theme, message);
	}

	public void setAlertDialogDelegate(AlertDialogDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the lookup below: the parent inflates the layout and hides cancelTv,
		// which this method then reverses.
		super.onCreate(savedInstanceState);
		TextView cancel = (TextView) findViewById(R.id.cancelTv);
		cancel.setVisibility(View.VISIBLE);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss first, so the delegate is called on a dialog that is already
		// dismissed; with no delegate, OK just closes.
		super.onClick(v);
		if (v.getId() == R.id.tvOk && delegate != null) {
			delegate.onConfirm(this);
		}
	}

	public interface AlertDialogDelegate {
		void onConfirm(KXLocationDialog dialog);
	}
}
