/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.graphics;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A gradient from one ARGB colour at the top of the painted bounds to another at the bottom.
 */
public class GradientColor implements PaintType {
	private final int color1;
	private final int color2;

	public GradientColor(int color1, int color2) {
		this.color1 = color1;
		this.color2 = color2;
	}

	public void applyTo(Paint paint, RectF bounds) {
		paint.setColor(color1);
		if (color1 == color2 || bounds == null || bounds.height() <= 0) {
			paint.setShader(null);
		} else {
			paint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, color1, color2,
					Shader.TileMode.CLAMP));
		}
	}
}
