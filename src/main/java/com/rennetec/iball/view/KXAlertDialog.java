/*
 * Inflates dialog_alart in onCreate, fills in the message, hides the cancel view and wires the OK
 * view to this listener, which dismisses on any click.
 */
package com.rennetec.iball.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;

/**
 * 提示对话框: 显示一条消息, 点确定关闭
 */
public class KXAlertDialog extends Dialog implements View.OnClickListener {
	private final String message;

	public KXAlertDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show, so the views exist only from then on.
		setContentView(R.layout.dialog_alart);
		((TextView) findViewById(R.id.tvContent)).setText(message);
		findViewById(R.id.cancelTv).setVisibility(View.GONE);
		TextView ok = (TextView) findViewById(R.id.tvOk);
		ok.setText(R.string.confirm);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Subclasses call this first, so every click closes the dialog.
		dismiss();
	}
}
