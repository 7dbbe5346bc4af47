/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.renderer.xy;

import java.util.ArrayList;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.OvalShape;

/**
 * Draws the series of an XYPlot; holds each series' paint, stroke width and shape.
 */
public abstract class XYItemRenderer {
	// Used for a series that was given no paint of its own.
	private static final int[] DEFAULT_COLORS = { 0xFFFF5555, 0xFF5555FF, 0xFF55AA55, 0xFFFFAA00,
			0xFFAA55AA, 0xFF55AAAA };

	private final ArrayList<PaintType> seriesPaints = new ArrayList<PaintType>();
	private final ArrayList<Float> seriesStrokes = new ArrayList<Float>();
	private final ArrayList<OvalShape> seriesShapes = new ArrayList<OvalShape>();
	private float baseStroke = 1f;
	private boolean baseSeriesVisible = true;

	public void setSeriesPaintType(int series, PaintType paint) {
		set(seriesPaints, series, paint);
	}

	public PaintType getSeriesPaintType(int series) {
		PaintType paint = get(seriesPaints, series);
		if (paint == null) {
			// This stub cycles its own six colours, while the library takes unset series paints
			// from the plot's drawing supplier.
			paint = new SolidColor(DEFAULT_COLORS[series % DEFAULT_COLORS.length]);
		}
		return paint;
	}

	/**
	 * Sets the width of the lines drawn for a series.
	 */
	public void setSeriesStroke(int series, float width) {
		set(seriesStrokes, series, width);
	}

	/**
	 * Sets the width of the lines drawn for the series that have no width of their own.
	 */
	public void setBaseStroke(float width) {
		baseStroke = width;
	}

	protected float getSeriesStroke(int series) {
		Float width = get(seriesStrokes, series);
		return width == null ? baseStroke : width;
	}

	public void setSeriesShape(int series, OvalShape shape) {
		set(seriesShapes, series, shape);
	}

	protected OvalShape getSeriesShape(int series) {
		OvalShape shape = get(seriesShapes, series);
		// This stub falls back to a fixed 6-pixel circle, while the library takes unset shapes
		// from the drawing supplier.
		return shape == null ? new OvalShape(-3, -3, 6, 6) : shape;
	}

	/**
	 * Whether the series are drawn at all.
	 */
	public void setBaseSeriesVisible(boolean visible) {
		baseSeriesVisible = visible;
	}

	/**
	 * Draws every series of the dataset within the data area (the caller clips to it).
	 */
	public void drawSeries(Canvas canvas, RectF dataArea, XYDataset dataset, ValueAxis domainAxis,
			ValueAxis rangeAxis) {
		if (!baseSeriesVisible || dataset == null) {
			return;
		}
		for (int series = 0; series < dataset.getSeriesCount(); series++) {
			drawSeries(canvas, dataArea, dataset, series, domainAxis, rangeAxis);
		}
	}

	protected abstract void drawSeries(Canvas canvas, RectF dataArea, XYDataset dataset, int series,
			ValueAxis domainAxis, ValueAxis rangeAxis);

	/**
	 * The {min, max} of the x values drawn, or null when there are none.
	 */
	public double[] findDomainBounds(XYDataset dataset) {
		return findBounds(dataset, true);
	}

	/**
	 * The {min, max} of the y values drawn, or null when there are none.
	 */
	public double[] findRangeBounds(XYDataset dataset) {
		return findBounds(dataset, false);
	}

	protected static double[] findBounds(XYDataset dataset, boolean x) {
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		if (dataset != null) {
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				for (int i = 0; i < dataset.getItemCount(s); i++) {
					double value = x ? dataset.getXValue(s, i) : dataset.getYValue(s, i);
					if (!Double.isNaN(value) && !Double.isInfinite(value)) {
						min = Math.min(min, value);
						max = Math.max(max, value);
					}
				}
			}
		}
		return min <= max ? new double[] { min, max } : null;
	}

	private static <T> void set(ArrayList<T> list, int index, T value) {
		while (list.size() <= index) {
			list.add(null);
		}
		list.set(index, value);
	}

	private static <T> T get(ArrayList<T> list, int index) {
		return index < list.size() ? list.get(index) : null;
	}
}
