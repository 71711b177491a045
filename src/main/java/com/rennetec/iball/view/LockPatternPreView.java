/*
 * Draws nine circles in a square grid sized by the view's shorter side, coloring those whose Cell
 * is in the copied pattern. The order of the cells and the lines between them are not drawn.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rennetec.iball.view.LockPatternView.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的小预览: 3×3 的点, 图案中的点填色
 */
public class LockPatternPreView extends View {
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternPreView(Context context) {
		super(context);
	}

	public LockPatternPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示图案; null 清空预览 */
	public void update(List<Cell> cells) {
		pattern.clear();
		if (cells != null) {
			// Copies the cells, so later changes to the caller's list don't show until update is
			// called again.
			pattern.addAll(cells);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Padding is not applied; each cell is a third of the shorter side.
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				// contains compares with equals, which Cell doesn't override, and Cell keeps one
				// shared instance per position, so Cell.of finds the very objects the pattern
				// holds.
				paint.setColor(pattern.contains(Cell.of(r, c)) ? Color.rgb(0x29, 0x8E, 0xE8) : Color.LTGRAY);
				canvas.drawCircle(cell * (c + 0.5f), cell * (r + 0.5f), cell * 0.25f, paint);
			}
		}
	}
}
