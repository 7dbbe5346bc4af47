/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.data.xy;

import java.util.ArrayList;

/**
 * A dataset of XYSeries. Each item also spans an interval along x, centred on its x value, as
 * wide as the smallest gap between two x values of the collection (1 when there is none).
 */
public class XYSeriesCollection implements IntervalXYDataset {
	private final ArrayList<XYSeries> series = new ArrayList<XYSeries>();

	public XYSeriesCollection() {
	}

	public XYSeriesCollection(XYSeries series) {
		addSeries(series);
	}

	public void addSeries(XYSeries s) {
		if (s == null) {
			throw new IllegalArgumentException("null series");
		}
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public Comparable getSeriesKey(int s) {
		return series.get(s).getKey();
	}

	public int getItemCount(int s) {
		return series.get(s).getItemCount();
	}

	public double getXValue(int s, int item) {
		return series.get(s).getX(item);
	}

	public double getYValue(int s, int item) {
		return series.get(s).getY(item);
	}

	public double getStartXValue(int s, int item) {
		return getXValue(s, item) - getIntervalWidth() / 2;
	}

	public double getEndXValue(int s, int item) {
		return getXValue(s, item) + getIntervalWidth() / 2;
	}

	private double getIntervalWidth() {
		// The series are sorted by x, so the smallest gap lies between neighbours.
		double width = Double.POSITIVE_INFINITY;
		for (XYSeries s : series) {
			for (int i = 1; i < s.getItemCount(); i++) {
				double gap = s.getX(i) - s.getX(i - 1);
				if (gap > 0 && gap < width) {
					width = gap;
				}
			}
		}
		return Double.isInfinite(width) ? 1.0 : width;
	}
}
