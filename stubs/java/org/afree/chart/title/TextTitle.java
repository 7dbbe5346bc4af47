/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.afree.graphics.geom.Font;

/**
 * A chart's title, drawn centred at the top.
 */
public class TextTitle {
	private final String text;
	private Font font = new Font("SansSerif", Typeface.BOLD, 36);

	public TextTitle(String text) {
		this.text = text == null ? "" : text;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Draws the title at the top of area and returns the height it takes (0 when empty).
	 */
	public float draw(Canvas canvas, RectF area) {
		if (text.length() == 0) {
			return 0;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF000000);
		paint.setTextAlign(Paint.Align.CENTER);
		font.applyTo(paint);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float gap = (metrics.descent - metrics.ascent) / 4;
		canvas.drawText(text, area.centerX(), area.top + gap - metrics.ascent, paint);
		return gap * 2 + metrics.descent - metrics.ascent;
	}
}
