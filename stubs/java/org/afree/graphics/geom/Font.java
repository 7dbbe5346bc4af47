/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font: family name, android.graphics.Typeface style and size in pixels.
 */
public class Font {
	private final String name;
	private final int style;
	private final int size;

	public Font(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	/**
	 * Sets the typeface and text size of paint to this font.
	 */
	public void applyTo(Paint paint) {
		paint.setTypeface(Typeface.create(name, style));
		paint.setTextSize(size);
	}
}
