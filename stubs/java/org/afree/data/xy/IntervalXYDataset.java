/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.data.xy;

/**
 * An XYDataset whose items also span an interval along x (the width of a bar).
 */
public interface IntervalXYDataset extends XYDataset {

	double getStartXValue(int series, int item);

	double getEndXValue(int series, int item);
}
