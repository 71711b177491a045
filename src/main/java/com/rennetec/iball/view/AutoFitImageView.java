/*
 * Sizes the image to the drawable's aspect ratio by keeping the spec's width and deriving the
 * height. With no drawable it falls back to ImageView's own measuring.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import android.widget.ImageView;

public class AutoFitImageView extends ImageView {

	public AutoFitImageView(Context context) {
		super(context);
	}

	public AutoFitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoFitImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Drawable d = getDrawable();

		if (d != null) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 300 with a 200x100 drawable gives ceil(300*100/200) = 150. The spec's
			// mode and the height spec are ignored.
			int height = (int) Math.ceil((float) width
					* (float) d.getIntrinsicHeight()
					/ (float) d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
