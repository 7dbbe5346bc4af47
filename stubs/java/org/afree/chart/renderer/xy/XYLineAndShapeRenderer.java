/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.XYDataset;

/**
 * Draws each series as a line joining its items in order, as a shape at every item, or both.
 */
public class XYLineAndShapeRenderer extends XYItemRenderer {
	private final boolean lines;
	private final boolean shapes;

	public XYLineAndShapeRenderer(boolean lines, boolean shapes) {
		this.lines = lines;
		this.shapes = shapes;
	}

	@Override
	protected void drawSeries(Canvas canvas, RectF dataArea, XYDataset dataset, int series,
			ValueAxis domainAxis, ValueAxis rangeAxis) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		getSeriesPaintType(series).applyTo(paint, dataArea);
		if (lines) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getSeriesStroke(series));
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// Each series is drawn here as one Path with round joins and caps, whereas AFreeChart
			// by default draws a separate line between each pair of neighbouring items.
			Path path = new Path();
			// A missing value (NaN) breaks the line.
			boolean started = false;
			for (int i = 0; i < dataset.getItemCount(series); i++) {
				double x = dataset.getXValue(series, i);
				double y = dataset.getYValue(series, i);
				if (Double.isNaN(x) || Double.isNaN(y)) {
					started = false;
					continue;
				}
				float px = domainAxis.valueToCoordinate(x, dataArea.left, dataArea.right);
				float py = rangeAxis.valueToCoordinate(y, dataArea.bottom, dataArea.top);
				if (started) {
					path.lineTo(px, py);
				} else {
					path.moveTo(px, py);
					started = true;
				}
			}
			canvas.drawPath(path, paint);
		}
		if (shapes) {
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < dataset.getItemCount(series); i++) {
				double x = dataset.getXValue(series, i);
				double y = dataset.getYValue(series, i);
				if (Double.isNaN(x) || Double.isNaN(y)) {
					continue;
				}
				float px = domainAxis.valueToCoordinate(x, dataArea.left, dataArea.right);
				float py = rangeAxis.valueToCoordinate(y, dataArea.bottom, dataArea.top);
				canvas.drawOval(getSeriesShape(series).getBounds(px, py), paint);
			}
		}
	}
}
