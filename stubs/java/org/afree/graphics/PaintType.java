/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * How something is painted: a solid colour or a gradient.
 */
public interface PaintType {

	/**
	 * Sets the colour (and shader) of paint for filling or stroking within bounds.
	 */
	void applyTo(Paint paint, RectF bounds);
}
