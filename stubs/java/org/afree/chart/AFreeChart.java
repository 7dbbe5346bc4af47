/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.afree.chart.plot.XYPlot;
import org.afree.chart.title.TextTitle;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

/**
 * A chart: background, title, one XYPlot and, if asked for, a legend below the plot.
 */
public class AFreeChart {
	private final TextTitle title;
	private final XYPlot plot;
	private final boolean legend;
	private Font legendFont = new Font("SansSerif", Typeface.NORMAL, 20);
	private PaintType backgroundPaintType = new SolidColor(0xFFFFFFFF);

	AFreeChart(String title, XYPlot plot, boolean legend) {
		this.title = new TextTitle(title);
		this.plot = plot;
		this.legend = legend;
	}

	public TextTitle getTitle() {
		return title;
	}

	public XYPlot getXYPlot() {
		return plot;
	}

	/**
	 * The plot; every chart here has an XYPlot.
	 */
	public XYPlot getPlot() {
		return plot;
	}

	public void setBackgroundPaintType(PaintType paint) {
		backgroundPaintType = paint;
	}

	void setLegendFont(Font font) {
		legendFont = font;
	}

	/**
	 * Draws the whole chart within area.
	 */
	public void draw(Canvas canvas, Rect area) {
		RectF bounds = new RectF(area);
		Paint background = new Paint();
		backgroundPaintType.applyTo(background, bounds);
		canvas.drawRect(bounds, background);

		canvas.save();
		canvas.clipRect(bounds);
		float inset = Math.min(bounds.width(), bounds.height()) / 50;
		bounds.inset(inset, inset);
		bounds.top += title.draw(canvas, bounds);
		if (legend) {
			bounds.bottom -= drawLegend(canvas, bounds);
		}
		plot.draw(canvas, bounds);
		canvas.restore();
	}

	/**
	 * Draws the series' keys, each after a square of its paint, in a row centred at the bottom of
	 * area, and returns the height taken.
	 */
	private float drawLegend(Canvas canvas, RectF area) {
		XYDataset dataset = plot.getDataset();
		if (dataset == null || dataset.getSeriesCount() == 0) {
			return 0;
		}
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(0xFF000000);
		legendFont.applyTo(text);
		Paint.FontMetrics metrics = text.getFontMetrics();
		float height = metrics.descent - metrics.ascent;
		float gap = height / 2;
		float width = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			width += height / 2 + gap / 2 + text.measureText(String.valueOf(dataset.getSeriesKey(s)));
		}
		width += gap * (dataset.getSeriesCount() + 1);
		RectF box = new RectF(area.centerX() - width / 2, area.bottom - height - gap, area.centerX()
				+ width / 2, area.bottom);
		Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		border.setStyle(Paint.Style.STROKE);
		border.setColor(0xFF808080);
		canvas.drawRect(box, border);

		Paint swatch = new Paint(Paint.ANTI_ALIAS_FLAG);
		float x = box.left + gap;
		float top = box.top + gap / 2;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			RectF square = new RectF(x, top + height / 4, x + height / 2, top + height * 3 / 4);
			plot.getRenderer().getSeriesPaintType(s).applyTo(swatch, square);
			canvas.drawRect(square, swatch);
			x += height / 2 + gap / 2;
			String key = String.valueOf(dataset.getSeriesKey(s));
			canvas.drawText(key, x, top - metrics.ascent, text);
			x += text.measureText(key) + gap;
		}
		return box.height() + gap;
	}
}
