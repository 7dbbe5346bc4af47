/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.axis;

/**
 * A value axis for plain numbers.
 */
public class NumberAxis extends ValueAxis {

	public NumberAxis(String label) {
		super(label);
	}

	/**
	 * Tick sizes that are whole numbers, for axes that count things.
	 */
	public static TickUnitSource createIntegerTickUnits() {
		return new TickUnitSource(true);
	}
}
