/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.graphics.geom;

import android.graphics.RectF;

/**
 * An oval within the rectangle (x, y, width, height), relative to the point it marks.
 */
public class OvalShape {
	private final double x;
	private final double y;
	private final double width;
	private final double height;

	public OvalShape(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The oval's bounds when it marks the point (px, py).
	 */
	public RectF getBounds(float px, float py) {
		return new RectF((float) (px + x), (float) (py + y), (float) (px + x + width),
				(float) (py + y + height));
	}
}
