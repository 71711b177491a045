/*
 * Draws a radar-style chart on a background bitmap: two diagonals, then four point bitmaps and a
 * translucent filled quadrilateral whose corners sit along four axes at distances set by four
 * float fields. fulushState2 stores and caps those fields, then calls invalidate so the next
 * onDraw moves the points and the polygon. The view's size always equals the background bitmap's
 * size.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.rennetec.iball.R;

public class MyExercise extends View implements View.OnClickListener{
	
	private Bitmap point;
	private Bitmap line;
	private Bitmap backGround;
	
	private Paint paint;
	private Paint paint2;
	private Matrix mt;
	/**
	 * Each of these four values scales a distance from the center as a fraction of half the
	 * background size; 0 puts its point on the center.
	 */
	private float leftTop =0.00f;
	private float rightTop =0.00f;
	private float leftBottom =0.00f;
	private float rightBottom =0.00f;
	
	public MyExercise(Context context) {
		super(context);
		initView();
	}
	
	public MyExercise(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	};
	
	private void initView(){
		point = BitmapFactory.decodeResource(this.getResources(), R.mipmap.point3x);
		line = BitmapFactory.decodeResource(this.getResources(), R.mipmap.line_radar2x);
		backGround = BitmapFactory.decodeResource(this.getResources(), R.mipmap.frame_radar2x);
		
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.black_Gray));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		paint2 = new Paint();
		paint2.setColor(getResources().getColor(R.color.paihang_line));
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(3f);
		paint2.setAntiAlias(true);
	}

	@Override
	public void onClick(View v) {
		
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so layout params cannot stretch or shrink the
		// view.
		setMeasuredDimension(backGround.getWidth(),backGround.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(backGround, 0,0, null);
		canvas.drawLine(0, backGround.getHeight(), backGround.getWidth(), 0, paint2);
		canvas.drawLine(0, 0, backGround.getWidth(), backGround.getHeight(), paint2);
		canvas.drawLine(0, backGround.getHeight(),-50, backGround.getHeight(), paint2);
		// Positive angles turn clockwise, so this -45 turn points the upward axis to the upper
		// left, rightward to the upper right, downward to the lower right and leftward to the
		// lower left, matching the four field names. It also lines the axes up with the two
		// diagonals drawn just before.
		canvas.rotate(-45, backGround.getWidth()/2,backGround.getHeight()/2);
		// Example with a 200x200 background and leftTop 0.5: the point's center lands at y = 100 -
		// 0.5 * 100 = 50, halfway from the center to the top edge before rotation.
		canvas.drawBitmap(point, backGround.getWidth()/2 - point.getWidth()/2, backGround.getHeight()/2 - point.getHeight()/2 - leftTop*(backGround.getHeight()/2), null);
		canvas.drawBitmap(point, backGround.getWidth()/2+(backGround.getWidth()/2*rightTop) - point.getWidth()/2, backGround.getHeight()/2 - point.getHeight()/2, null);
		canvas.drawBitmap(point, backGround.getWidth()/2 - point.getWidth()/2, backGround.getHeight()/2+(backGround.getHeight()/2*rightBottom) - point.getHeight()/2, null);
		canvas.drawBitmap(point, backGround.getWidth()/2 - (backGround.getWidth()/2*leftBottom) - point.getWidth()/2, backGround.getHeight()/2 - point.getHeight()/2, null);
		// 可以绘制填充不规则图形的区域
		
		paint.setAlpha(40);//设置画笔透明度
		// The path uses the same axis offsets as the point centers and is drawn after the
		// rotation, so its four corners line up with the point bitmaps.
		Path path = new Path();
		path.moveTo(backGround.getWidth()/2, backGround.getHeight()/2 - leftTop*backGround.getHeight()/2f);
		path.lineTo(backGround.getWidth()/2+(backGround.getWidth()/2*rightTop), backGround.getHeight()/2);
		path.lineTo(backGround.getWidth()/2, backGround.getHeight()/2 + backGround.getHeight()/2*rightBottom);
		path.lineTo(backGround.getWidth()/2 - (backGround.getWidth()/2*leftBottom), backGround.getHeight()/2);
		path.close();
		
		canvas.drawPath(path, paint);
		
	}
	
			
	/**
	 * 刷新
	 *
	 */
	public void fulushState2(float left,float right,float top,float bottom){
		leftTop = left;
		rightTop = right;
		// The third argument, named top, is stored in leftBottom, and the fourth is stored in
		// rightBottom.
		leftBottom = top;
		rightBottom = bottom;
		// Values are capped at 1 only from above; a negative value is kept and moves its point
		// past the center onto the opposite side.
		if(leftTop >1){
			leftTop=1;
		}
		if(rightTop>1){
			rightTop=1;
		}
		if(leftBottom>1){
			leftBottom =1;
		}
		if(rightBottom>1){
			rightBottom =1;
		}
		
		Log.d("MyExercise", "left:"+leftTop+"right:"+rightTop+"top:"+leftBottom+"bottom:"+rightBottom);
		invalidate();
	}
	
	
	/**
	 * 刷新
	 *
	 */
	public void flushState(float left,float top,float right ,float bottom){
		
		Log.d("MyExercise", "left:"+left+"right:"+right+"top:"+top+"bottom:"+bottom);

	}
}
