/*
 * Draws a progress value as a ring: a full circle in the unreached colour, with a gradient arc on
 * top whose sweep is progress/max of a full turn. startAnim runs an ObjectAnimator that takes
 * ProgressHolder's progress from 0 to 1 over one second, and each frame redraws with the sweep
 * scaled by that fraction. Measuring makes the view square and sets the radius that onDraw uses to
 * centre the ring.
 */
package com.rennetec.iball.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility", "NewApi" })
public class AssessResultOverRoundBar extends ProgressBar implements
		ValueAnimator.AnimatorUpdateListener {

	private static final int DEFAULT_WIDTH_REACHED_BAR = 20;

	private static final int DEFAULT_WIDTH_UNREACHED_BAR = 20;

	private static final int DEFAULT_COLOR_REACHED = 0xFFF0189D;

	private static final int DEFAULT_COLOR_UNREACHED = 0xFFDCDCDC;

	private static final int[] SECTION_COLORS = { 0xFF00ff00, 0xFFffff00,
			0xFFff0000 };

	// dp2px can be called here because field initialisers run after the super constructor, when
	// the view's resources are available.
	private int mReachBarWidth = dp2px(DEFAULT_WIDTH_REACHED_BAR);

	private int mReachBarColor = DEFAULT_COLOR_REACHED;

	private int mUnReachBarWidth = dp2px(DEFAULT_WIDTH_UNREACHED_BAR);

	private int mUnReachBarColor = DEFAULT_COLOR_UNREACHED;

	protected Paint mPaint = new Paint();

	private int mRadius = dp2px(30);

	private int mMaxPaintWidth = 0;

	private int mLeftPadding = 0;

	private int mTopPadding = 0;

	private OnProgressListener mProgressListener;

	private int mAssessScore = 80;

	private int maxAssessScore = 100;

	private ProgressHolder holder = null;

	private ObjectAnimator animator = null;

	public AssessResultOverRoundBar(Context context) {
		this(context, null);
	}

	public AssessResultOverRoundBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AssessResultOverRoundBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);  
		mPaint.setDither(true);  
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		mPaint.setAlpha(0xFF); 
		
		holder = new ProgressHolder();
		holder.setProgress(0);

		// The animator sets the "progress" property on holder through its setProgress(float)
		// setter, not through the bar's own setProgress(int).
		animator = ObjectAnimator.ofFloat(holder, "progress", 0, 1);
		animator.setDuration(1000);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(this);

	}

	public void setReachBarWidth(int reachBarWidth) {
		mReachBarWidth = reachBarWidth;
	}

	public void setReachBarColor(int reachBarColor) {
		mReachBarColor = reachBarColor;
	}

	public void setUnReachBarWidth(int unReachBarWidth) {
		mUnReachBarWidth = unReachBarWidth;
	}

	public void setUnReachBarColor(int unReachBarColor) {
		mUnReachBarColor = unReachBarColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxPaintWidth = Math.max(mUnReachBarWidth, mReachBarWidth);

		int expect = dp2px(30) * 2 + maxPaintWidth * 2
				+ getPaddingLeft() + getPaddingRight();

		int width = measureWidth(expect, widthMeasureSpec);

		int height = measureHeight(expect, heightMeasureSpec);

		mMaxPaintWidth = maxPaintWidth;

		// Example at density 1 with 20dp strokes, no padding and an exact 200x200 spec: expect =
		// 60 + 40 = 100, width = height = max(200, 100) = 200, and mRadius = (200 - 10*2) / 2 =
		// 90. For an odd stroke width, the /2*2 step rounds it down to even.
		int min = Math.min(width, height);
		
		

		mRadius = (min - mMaxPaintWidth / 2 * 2 - getPaddingLeft() - getPaddingRight()) / 2;  
		mLeftPadding = getPaddingLeft();
		mTopPadding = getPaddingTop();
		setMeasuredDimension(min, min);
	}

	// AT_MOST and EXACTLY both return the larger of the spec size and the expected size, so the
	// view is never smaller than its default ring. UNSPECIFIED returns the default.
	private int measureWidth(int defaultWidth, int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = defaultWidth;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = Math.max(specSize, defaultWidth);
			break;
		}
		return result;
	}

	private int measureHeight(int defaultHeight, int measureSpec) {
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = defaultHeight;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = Math.max(specSize, defaultHeight);
			break;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Moves the origin to the ring's centre (100, 100 in the earlier example) and rotates by
		// -90, so angle 0 points up and arcs run clockwise from the top.
		canvas.translate(mLeftPadding + mMaxPaintWidth / 2 + mRadius,
				mTopPadding + mMaxPaintWidth / 2 + mRadius);
		canvas.rotate(-90);  
		mPaint.setShader(null);
		

		mPaint.setColor(mUnReachBarColor); 
		mPaint.setStrokeWidth(mUnReachBarWidth);  
		canvas.drawCircle(0, 0, mRadius, mPaint); 
		

		
		mPaint.setColor(mReachBarColor);  
		mPaint.setStrokeWidth(mReachBarWidth);  
		 // The gradient shader supplies the arc's colours. The shader is cleared above on every
		 // frame so the background circle stays a plain colour.
		 SweepGradient sweepGradient = new SweepGradient(0, 0, new int[] {
				0xFFFF78A2, 0xFFFF8B84, 0xFFFFC784 }, null); 
	     mPaint.setShader(sweepGradient);  
	     
		// Example: progress 50 of max 100 gives 180 degrees. Halfway through the animation, with
		// holder at 0.5, the drawn sweep is 90 degrees.
		float sweepAngle = getProgress() * 1.0f / getMax() * 360;

		// Until startAnim moves holder off 0, only the background ring is drawn. Once holder
		// reaches 1 the animator is cancelled, and later redraws use the full sweep.
		if(holder != null && animator != null && holder.getProgress() != 0) {
			sweepAngle = sweepAngle * holder.getProgress();
			
			// angle taken up by a rounded line cap of 10dp on this radius
			final float lineCapAngle = (float)dp2px(10)/(float)(2*Math.PI*mRadius) * 360;
			
			// Shortened by lineCapAngle at both ends so the round caps, half the default 20dp
			// stroke, stay inside the sweep. At radius 90px and density 1 that is about 6.4° per
			// end. A sweep shorter than both caps draws no arc rather than a backward one.
			canvas.drawArc(new RectF(-mRadius, -mRadius, mRadius, mRadius),  
					lineCapAngle, Math.max(0, sweepAngle-2*lineCapAngle), false, mPaint); 
			if(holder != null && animator != null && holder.getProgress() >= 1.0f) {
				animator.cancel();
			}
		}


		
		canvas.restore();
	}

	// Turns a point, taken relative to (mRadius, mRadius), into a clockwise angle from the top and
	// sets progress to that share of max. Example: a point 10 right of and 10 above centre gives
	// tan = 1, which is 45 degrees; with max 100 the progress is (int) 12.5 = 12. A point exactly
	// on an axis through the centre leaves the angle at 0.
	private void getTouchAngle(float x, float y) {
		float endSec = mRadius;
		double angle = 0;  

		double tan = (x - endSec) / (-1 * (y - endSec));  
		double atan = Math.atan(tan);  
		if (x > endSec && y < endSec) {  
			angle = atan * 180 / Math.PI;  
		} else if (x > endSec && y > endSec) {  
			angle = (90 - Math.abs(atan * 180 / Math.PI)) + 90;  
		} else if (x < endSec && y > endSec) {  
			angle = Math.abs(atan * 180 / Math.PI) + 180;  
		} else if (x < endSec && y < endSec) {  
			angle = (90 - Math.abs(atan * 180 / Math.PI)) + 270;  
		}  
		angle = (angle / 360) * getMax();  
		setProgress((int) angle);  
		invalidate();  
	}
	
	public void startAnim() {
		if(holder != null && animator != null) {
			animator.start();
		}
	}
	
	

	// Each frame only invalidates the view; onDraw reads the current holder value itself.
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		invalidate();
	}

	private class ProgressHolder {
		private float progress;

		public void setProgress(float progress) {
			this.progress = progress;
		}

		public float getProgress() {
			return this.progress;
		}

	}

	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
	}

	@Override
	public int getProgress() {
		return super.getProgress();
	}

	protected int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public void setProgressChangeListener(OnProgressListener progressListener) {
		this.mProgressListener = progressListener;
	}

	public OnProgressListener getProgressChangeListener() {
		return this.mProgressListener;
	}

	public interface OnProgressListener {
		void onProgressChange(AssessResultOverRoundBar bar, int progress);
	}

}
