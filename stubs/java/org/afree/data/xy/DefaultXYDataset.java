/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.data.xy;

import java.util.ArrayList;

/**
 * An XYDataset whose series are given as arrays: data[0] the x values, data[1] the y values.
 */
public class DefaultXYDataset implements XYDataset {
	private final ArrayList<Comparable> keys = new ArrayList<Comparable>();
	private final ArrayList<double[][]> data = new ArrayList<double[][]>();

	public DefaultXYDataset() {
	}

	/**
	 * Adds a series, or replaces the series that already has this key.
	 */
	public void addSeries(Comparable key, double[][] series) {
		// The library also rejects a null key, but this stub accepts it.
		if (series == null || series.length != 2 || series[0].length != series[1].length) {
			throw new IllegalArgumentException("series must be two arrays of the same length");
		}
		int index = keys.indexOf(key);
		if (index >= 0) {
			data.set(index, series);
		} else {
			keys.add(key);
			data.add(series);
		}
	}

	public int getSeriesCount() {
		return keys.size();
	}

	public Comparable getSeriesKey(int series) {
		return keys.get(series);
	}

	public int getItemCount(int series) {
		return data.get(series)[0].length;
	}

	public double getXValue(int series, int item) {
		return data.get(series)[0][item];
	}

	public double getYValue(int series, int item) {
		return data.get(series)[1][item];
	}
}
