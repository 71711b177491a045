package com.jjoe64.graphview.gesture;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("NewApi")
public class ZoomGestureDetector extends android.view.ScaleGestureDetector {
	public ZoomGestureDetector(final Context context, final ScaleGestureDetector graphView, ScaleGestureDetector.SimpleOnScaleGestureListener listener) {
		// Android callbacks are routed through ZoomScaleListener, which hands graphView to the
		// listener.
		super(context, new ZoomScaleListener(listener, graphView));
	}
}
