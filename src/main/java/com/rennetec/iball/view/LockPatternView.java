/*
 * Turns touches into an ordered list of Cells. onTouchEvent finds the cell under the finger with
 * hitCell, and addCell appends it plus any cell jumped over. The listener hears of the start, each
 * added cell, clearing and the finished pattern. The view is kept square with three cells per
 * side. onDraw paints the dots, the lines between chosen cells and, while the finger is down, a
 * line from the last cell to the finger, all in the color of the current DisplayMode.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码盘: 3×3 的点, 手指依次划过的点组成图案, 抬起时交给 OnPatternListener.onPatternDetected。
 * 图案与字符串互转(patternToString / stringToPattern), 用于保存密码。
 */
public class LockPatternView extends View {

	/** 盘上的一个点; 每个位置只有一个实例, 所以图案可以直接用 List.equals 比较 */
	public static class Cell {
		/**
		 * Built once in the static block, and of() only hands these out, so an index outside 0..2
		 * throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean drawing = false;
	private float touchX, touchY;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
	}

	/** 图案转成字符串: 每个点写成一位数字 row * 3 + column */
	public static String patternToString(List<Cell> pattern) {
		// One digit per cell in drawing order, e.g. the top row left to right and then the center
		// gives "0124".
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	/** patternToString 的逆过程; null 或空串得到空图案 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				// Only the digits 0 to 8 are valid; any other character gives Cell.of an index out
				// of range, e.g. '9' gives row 3, and an exception follows.
				int index = string.charAt(i) - '0';
				result.add(Cell.of(index / 3, index % 3));
			}
		}
		return result;
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		// Also resets the display mode, so a Wrong pattern turns back to Correct when cleared; the
		// listener hears onPatternCleared even if nothing was drawn.
		pattern.clear();
		drawing = false;
		displayMode = DisplayMode.Correct;
		invalidate();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces a square view whose side is the shorter measured side.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		// The shorter side split in three; after onMeasure both sides are equal.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellSize() * (row + 0.5f);
	}

	/** 手指所在的点, 不在任何点的范围内时为 null */
	private Cell hitCell(float x, float y) {
		// A radius of 0.35 cell keeps the nine hit circles apart, so at most one can match.
		float radius = cellSize() * 0.35f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				if (Math.hypot(x - centerX(c), y - centerY(r)) <= radius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// 直线跨过中间的点时, 中间那个点也算划过
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// Only steps of 0 or ±2 in both directions have a cell exactly halfway. (0,0) to (0,2)
			// adds (0,1), and (0,0) to (2,2) adds (1,1). A step of (2,1) has no middle cell and
			// adds nothing extra.
			if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
				Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
				// A middle cell already in the pattern is not added again; the line just passes
				// over it.
				if (!pattern.contains(middle)) {
					pattern.add(middle);
				}
			}
		}
		pattern.add(cell);
		if (listener != null) {
			// The listener gets a copy, so it can keep the list while the pattern goes on
			// changing.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false passes the touch on, so nothing is recorded while input is off or the
		// view is disabled.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		// Stored for onDraw's line from the last cell to the finger.
		touchX = event.getX();
		touchY = event.getY();
		Cell cell = hitCell(touchX, touchY);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Every new touch starts from an empty pattern, so onPatternCleared comes before
				// onPatternStart.
				clearPattern();
				drawing = true;
				if (listener != null) {
					listener.onPatternStart();
				}
				if (cell != null) {
					addCell(cell);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The contains check keeps each cell to one appearance in a pattern.
				if (cell != null && !pattern.contains(cell)) {
					addCell(cell);
				}
				break;
			case MotionEvent.ACTION_UP:
				drawing = false;
				// A touch that crossed no cell reports nothing.
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				clearPattern();
				break;
		}
		invalidate();
		// Returning true for ACTION_DOWN keeps the following MOVE and UP events coming to this
		// view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xE8, 0x3B, 0x3B) : Color.rgb(0x29, 0x8E, 0xE8);
		float radius = cellSize() * 0.12f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				dotPaint.setColor(pattern.contains(Cell.of(r, c)) ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(c), centerY(r), radius, dotPaint);
			}
		}
		linePaint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
		}
		// The trailing line to the finger is drawn only while the finger is down.
		if (drawing && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
		}
	}
}
