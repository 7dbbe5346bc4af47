/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.data.time;

import org.afree.data.xy.XYSeriesCollection;

/**
 * A dataset of series whose x values are times in milliseconds; the axis shows them as numbers.
 */
public class TimeSeriesCollection extends XYSeriesCollection {

	/**
	 * The library's TimeSeriesCollection holds TimeSeries and does not extend XYSeriesCollection.
	 */
	public TimeSeriesCollection() {
	}
}
