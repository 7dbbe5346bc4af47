/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.IntervalXYDataset;
import org.afree.data.xy.XYDataset;

/**
 * Draws each item of an IntervalXYDataset as a bar from 0 to its y value, across its x interval
 * less a small margin.
 */
public class XYBarRenderer extends XYItemRenderer {
	/**
	 * Bars here always lose a tenth of their interval width, half on each side, whereas
	 * AFreeChart's XYBarRenderer() starts with a margin of 0, so its bars fill their whole
	 * interval.
	 */
	private static final double MARGIN = 0.1;
	private static final float SHADOW_OFFSET = 4f;
	private static final int SHADOW_COLOR = 0xFF808080;

	private boolean shadowVisible = true;

	public XYBarRenderer() {
	}

	/**
	 * Whether each bar casts a grey shadow down and to the right.
	 */
	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
	}

	@Override
	public double[] findDomainBounds(XYDataset dataset) {
		if (!(dataset instanceof IntervalXYDataset)) {
			return super.findDomainBounds(dataset);
		}
		IntervalXYDataset intervals = (IntervalXYDataset) dataset;
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (int s = 0; s < intervals.getSeriesCount(); s++) {
			for (int i = 0; i < intervals.getItemCount(s); i++) {
				min = Math.min(min, intervals.getStartXValue(s, i));
				max = Math.max(max, intervals.getEndXValue(s, i));
			}
		}
		return min <= max ? new double[] { min, max } : null;
	}

	@Override
	public double[] findRangeBounds(XYDataset dataset) {
		// The bars rise from 0, so 0 is always within the range.
		double[] bounds = super.findRangeBounds(dataset);
		if (bounds == null) {
			return null;
		}
		return new double[] { Math.min(bounds[0], 0.0), Math.max(bounds[1], 0.0) };
	}

	@Override
	protected void drawSeries(Canvas canvas, RectF dataArea, XYDataset dataset, int series,
			ValueAxis domainAxis, ValueAxis rangeAxis) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadow.setColor(SHADOW_COLOR);
		float base = rangeAxis.valueToCoordinate(0.0, dataArea.bottom, dataArea.top);
		for (int i = 0; i < dataset.getItemCount(series); i++) {
			double x = dataset.getXValue(series, i);
			double y = dataset.getYValue(series, i);
			if (Double.isNaN(x) || Double.isNaN(y)) {
				continue;
			}
			// A plain XYDataset gets bars one x unit wide here, whereas AFreeChart's renderer
			// casts the dataset to IntervalXYDataset.
			double start = x - 0.5;
			double end = x + 0.5;
			if (dataset instanceof IntervalXYDataset) {
				start = ((IntervalXYDataset) dataset).getStartXValue(series, i);
				end = ((IntervalXYDataset) dataset).getEndXValue(series, i);
			}
			double margin = (end - start) * MARGIN / 2;
			float left = domainAxis.valueToCoordinate(start + margin, dataArea.left, dataArea.right);
			float right = domainAxis.valueToCoordinate(end - margin, dataArea.left, dataArea.right);
			float top = rangeAxis.valueToCoordinate(y, dataArea.bottom, dataArea.top);
			RectF bar = new RectF(Math.min(left, right), Math.min(top, base), Math.max(left, right),
					Math.max(top, base));
			if (shadowVisible) {
				RectF offset = new RectF(bar);
				offset.offset(SHADOW_OFFSET, SHADOW_OFFSET);
				canvas.drawRect(offset, shadow);
			}
			getSeriesPaintType(series).applyTo(paint, bar);
			canvas.drawRect(bar, paint);
		}
	}
}
