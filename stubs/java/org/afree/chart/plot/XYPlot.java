/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.XYDataset;

/**
 * A plot of an XYDataset: the domain (x) axis below, the range (y) axis on the left, and the
 * renderer drawing the series within them.
 */
public class XYPlot {
	private final XYDataset dataset;
	private final ValueAxis domainAxis;
	private final ValueAxis rangeAxis;
	private final XYItemRenderer renderer;
	private int backgroundColor = 0xFFFFFFFF;
	private int gridlineColor = 0xFFC0C0C0;

	public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis,
			XYItemRenderer renderer) {
		this.dataset = dataset;
		this.domainAxis = domainAxis;
		this.rangeAxis = rangeAxis;
		this.renderer = renderer;
	}

	public XYDataset getDataset() {
		return dataset;
	}

	public ValueAxis getDomainAxis() {
		return domainAxis;
	}

	public ValueAxis getRangeAxis() {
		return rangeAxis;
	}

	public XYItemRenderer getRenderer() {
		return renderer;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setGridlineColor(int color) {
		gridlineColor = color;
	}

	/**
	 * Draws the plot, its axes included, within area.
	 */
	public void draw(Canvas canvas, RectF area) {
		domainAxis.autoAdjustRange(renderer.findDomainBounds(dataset));
		rangeAxis.autoAdjustRange(renderer.findRangeBounds(dataset));

		// Room for the axes, and a little at the top and right for the outermost tick labels.
		float inset = Math.min(area.width(), area.height()) / 40;
		float bottom = domainAxis.reserveSpace(area.width(), false);
		float height = area.height() - bottom - inset;
		float left = rangeAxis.reserveSpace(height, true);
		RectF dataArea = new RectF(area.left + left, area.top + inset, area.right - inset * 2,
				area.bottom - bottom);
		if (dataArea.width() <= 0 || dataArea.height() <= 0) {
			return;
		}

		Paint fill = new Paint();
		fill.setColor(backgroundColor);
		canvas.drawRect(dataArea, fill);
		Paint grid = new Paint();
		grid.setColor(gridlineColor);
		grid.setStrokeWidth(1f);
		domainAxis.drawGridlines(canvas, dataArea, false, grid);
		rangeAxis.drawGridlines(canvas, dataArea, true, grid);

		canvas.save();
		canvas.clipRect(dataArea);
		renderer.drawSeries(canvas, dataArea, dataset, domainAxis, rangeAxis);
		canvas.restore();

		domainAxis.draw(canvas, dataArea, false);
		rangeAxis.draw(canvas, dataArea, true);
	}
}
