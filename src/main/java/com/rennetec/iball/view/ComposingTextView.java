/*
 * Draws its text one character at a time with its own Paint. It wraps to a new row at a newline,
 * or when the next character would not fit in a width derived from the screen width. Size, colour,
 * paddings and margins are read as plain integers from custom attributes. The context must be an
 * Activity, because the constructor casts it to read the display.
 */
package com.rennetec.iball.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ComposingTextView extends TextView {
	private final String namespace = "http://www.angellecho.com/";
	private String text;
	private float textSize, paddingLeft, paddingRight, marginLeft,
			marginRight, textShowWidth;
	private int textColor;
	private Paint paint1 = new Paint();// 普通文字画笔

	public ComposingTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");

		textSize = attrs.getAttributeIntValue(namespace, "textSize", 15);
		textColor = attrs.getAttributeIntValue(namespace, "textColor",
				0xffffffff);
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);

		paint1.setTextSize(textSize);
		paint1.setColor(textColor);
		paint1.setAntiAlias(true);
		// The width is the whole display width minus the configured paddings and margins, not the
		// view's measured width.
		textShowWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth()
				- paddingLeft - paddingRight - marginLeft - marginRight;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		text = getText().toString();
		if (text == null) {
			return;
		}
		final char[] textChar = text.toCharArray();
		float calculateWidth = 0;
		int row = 0;
		for (int i = 0; i < textChar.length; i++) {
			float up = paint1.measureText(textChar, i, 1);
			if (textChar[i] == '\n') {
				row++;
				calculateWidth = 0;
				continue;
			}
			// Example: with textShowWidth 100 and characters 30 wide, three fit and end at x 90.
			// The fourth finds only 10 left and starts row 1.
			if ((textShowWidth - calculateWidth) < up) {
				calculateWidth = 0;
				row++;
			}
			canvas.drawText(textChar, i, 1, paddingLeft + calculateWidth,
					textSize * (1 + row), paint1);
			calculateWidth += up;
		}

		// Baselines sit at textSize times (row + 1), so each row gets one textSize of height, plus
		// 25 extra.
		this.setHeight((row + 1) * (int) textSize + 25);
		this.setGravity(4);
	}

}
