/*
 * A TextView that stores a stroke colour, text colour, text, and size through setParameters and
 * returns them through its getters. Drawing is left to TextView.
 */
package com.talralor.analyzeyourgames;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {
	private int textSize;
	private String strokeColor;
	private String textColor;
	private String text;

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getMyStrokeColor() {
		return strokeColor;
	}

	public String getMyTextColor() {
		return textColor;
	}

	public String getMyText() {
		return text;
	}

	public int getMyTextSize() {
		return textSize;
	}

	public void setParameters(String strokeColor, String textColor, String text, int textSize) {
		this.textSize = textSize;
		this.strokeColor = strokeColor;
		this.textColor = textColor;
		this.text = text;
	}

	/**
	 * Because the argument is a String, this overload is chosen over TextView's
	 * setText(CharSequence). It only stores the field and leaves the displayed text as it was.
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
