package com.jjoe64.graphview.gesture;

class ZoomScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final ScaleGestureDetector graphView;
    private final ScaleGestureDetector.SimpleOnScaleGestureListener listener;

    ZoomScaleListener(ScaleGestureDetector.SimpleOnScaleGestureListener listener, ScaleGestureDetector graphView) {
        this.listener = listener;
        this.graphView = graphView;
    }

    @Override
    public boolean onScale(android.view.ScaleGestureDetector detector) {
        // The listener receives graphView, not the Android detector. Only onScale is forwarded;
        // the other callbacks keep their default behavior.
        return this.listener.onScale(this.graphView);
    }
}
