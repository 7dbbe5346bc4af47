/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.data.xy;

/**
 * A set of series, each a list of (x, y) items.
 */
public interface XYDataset {

	int getSeriesCount();

	Comparable getSeriesKey(int series);

	int getItemCount(int series);

	double getXValue(int series, int item);

	double getYValue(int series, int item);
}
