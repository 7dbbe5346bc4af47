/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.axis;

/**
 * The tick sizes an axis may choose from: 1, 2 and 5 times a power of ten, and for integer units
 * only those of 1 or more.
 */
public class TickUnitSource {
	private final boolean integers;

	public TickUnitSource(boolean integers) {
		this.integers = integers;
	}

	/**
	 * The smallest tick size of this source that is not below size.
	 */
	public double getCeilingTickUnit(double size) {
		if (!(size > 0) || Double.isInfinite(size)) {
			size = 1.0;
		}
		if (integers && size < 1.0) {
			return 1.0;
		}
		double power = Math.pow(10, Math.floor(Math.log10(size)));
		double[] steps = { 1, 2, 5, 10 };
		for (double step : steps) {
			// The tolerance lets a size equal to a step, give or take rounding, keep that step.
			if (step * power >= size * (1 - 1e-9)) {
				return step * power;
			}
		}
		return 10 * power;
	}
}
