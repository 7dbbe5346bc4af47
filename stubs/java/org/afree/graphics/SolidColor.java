/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One ARGB colour.
 */
public class SolidColor implements PaintType {
	private final int color;

	public SolidColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void applyTo(Paint paint, RectF bounds) {
		paint.setShader(null);
		paint.setColor(color);
	}
}
