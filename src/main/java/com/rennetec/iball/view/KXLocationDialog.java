package com.rennetec.iball.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;

/**
 * 定位说明对话框: 显示消息, 取消只关闭; 确定关闭后交给 AlertDialogDelegate 处理(如打开定位设置)
 */
public class KXLocationDialog extends Dialog implements View.OnClickListener {
	private final String message;
	private AlertDialogDelegate delegate;

	public KXLocationDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	public void setAlertDialogDelegate(AlertDialogDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alart);
		((TextView) findViewById(R.id.tvContent)).setText(message);
		TextView cancel = (TextView) findViewById(R.id.cancelTv);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(this);
		TextView ok = (TextView) findViewById(R.id.tvOk);
		ok.setText(R.string.confirm);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.tvOk && delegate != null) {
			delegate.onConfirm(this);
		}
	}

	public interface AlertDialogDelegate {
		void onConfirm(KXLocationDialog dialog);
	}
}
