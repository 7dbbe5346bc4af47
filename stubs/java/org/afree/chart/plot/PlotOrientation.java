/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.plot;

/**
 * The orientation of a plot; VERTICAL (x across, y up) is the one drawn.
 */
public enum PlotOrientation {
	/**
	 * The library also has HORIZONTAL.
	 */
	VERTICAL
}
