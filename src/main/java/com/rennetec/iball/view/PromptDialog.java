/*
 * Dialog whose content view, pixel size, clickable children and optional frame animation are
 * supplied through chained setters. onCreate reads the stored view and size, so setView and
 * setViewSize must be called before the dialog is first shown. Clicks on the registered views
 * reach one listener as their ids.
 */
package com.rennetec.iball.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rennetec.iball.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
	/**
	 * -1 equals MATCH_PARENT, so without setViewSize the window fills both dimensions.
	 */
	private int width = -1;
	private int height = -1;
	private static final int CONTORL_ID_INITIAL_VALUE = 0;
	private View view;
	private View[] onClicks;
	private PromptDialog.OnClickListener onClickListener;
	private Context context;
	private AnimationDrawable animationDrawable;

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public PromptDialog(Context context) {
		super(context, R.style.Theme_UpgradeNoticeDialog); // 这里的style参数为dialog定义自定义的style
		this.context = context;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(view);
		getWindow().setLayout(width, height); // 以像素为单位
	}

	public View getView() {
		return view;
	}

	public PromptDialog setView(View view) {
		this.view = view;
		return this;
	}

	public PromptDialog setViewSize(float dialogWidth, float dilogHeight) {
		// The cast truncates toward zero, so 300.7 becomes 300.
		width = (int) dialogWidth;
		height = (int) dilogHeight;
		return this;
	}

	public PromptDialog setView(int resource) {
		LayoutInflater inflate = LayoutInflater.from(context);
		// With a null root, the layout_ attributes on the inflated root view are not applied.
		view = inflate.inflate(resource, null);
		return this;
	}

	public PromptDialog setOnClick(View[] onClicks, PromptDialog.OnClickListener listener) {
		this.onClicks = onClicks;
		this.onClickListener = listener;
		if (onClicks.length > CONTORL_ID_INITIAL_VALUE) {
			for (int i = 0; i < onClicks.length; i++) {
				onClicks[i].setOnClickListener(this);
			}
		}
		return this;
	}
	
	public PromptDialog setAnimation(View  view ,int  res ){
		ImageView imageView=(ImageView) view;
		imageView.setImageResource(res);
		// Throws ClassCastException unless view is an ImageView and res yields an
		// AnimationDrawable; only the most recent animation is kept for onStop to halt.
		animationDrawable=(AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
		return this;
	}

	@Override
	public void onClick(View v) {
		if (onClicks.length > CONTORL_ID_INITIAL_VALUE) {
			for (int i = 0; i < onClicks.length; i++) {
				// Views are matched by id, so the first registered view that shares the clicked
				// view's id triggers the listener, and only once.
				if (v.getId() == onClicks[i].getId()) {
					onClickListener.onClick(v.getId());
					return;
				}
			}
		}
	}

	public interface OnClickListener {
		public abstract void onClick(int id);
	}

}
