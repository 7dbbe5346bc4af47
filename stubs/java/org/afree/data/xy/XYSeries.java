/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.data.xy;

import java.util.ArrayList;

/**
 * A named list of (x, y) pairs, kept in ascending order of x (pairs with equal x keep the order
 * they were added in).
 */
public class XYSeries {
	private final Comparable key;
	private final ArrayList<double[]> items = new ArrayList<double[]>();

	public XYSeries(Comparable key) {
		// The library rejects a null key here, but this stub keeps it.
		this.key = key;
	}

	public Comparable getKey() {
		return key;
	}

	public void add(double x, double y) {
		// Insert after the last item whose x is not greater than the new x.
		int low = 0;
		int high = items.size();
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (items.get(mid)[0] <= x) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		items.add(low, new double[] { x, y });
	}

	public int getItemCount() {
		return items.size();
	}

	public double getX(int item) {
		return items.get(item)[0];
	}

	public double getY(int item) {
		return items.get(item)[1];
	}

	/**
	 * The items as two rows: result[0] holds the x values and result[1] the y values.
	 */
	public double[][] toArray() {
		double[][] result = new double[2][items.size()];
		for (int i = 0; i < items.size(); i++) {
			result[0][i] = items.get(i)[0];
			result[1][i] = items.get(i)[1];
		}
		return result;
	}
}
