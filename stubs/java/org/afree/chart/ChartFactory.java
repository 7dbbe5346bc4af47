/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart;

import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYBarRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.xy.IntervalXYDataset;
import org.afree.data.xy.XYDataset;

/**
 * Builds the charts: an XYPlot with number axes and a renderer for lines, bars or shapes. The
 * charts are only drawn, so the tooltips and urls flags have no effect.
 */
public class ChartFactory {

	private ChartFactory() {
	}

	public static AFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel,
			XYDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips,
			boolean urls) {
		// All four builders ignore orientation here, unlike AFreeChart, which sets it on the plot.
		XYPlot plot = new XYPlot(dataset, new NumberAxis(xAxisLabel), new NumberAxis(yAxisLabel),
				new XYLineAndShapeRenderer(true, false));
		return new AFreeChart(title, plot, legend);
	}

	/**
	 * A bar chart; the x values are shown as numbers whatever dateAxis says.
	 */
	public static AFreeChart createXYBarChart(String title, String xAxisLabel, boolean dateAxis,
			String yAxisLabel, IntervalXYDataset dataset, PlotOrientation orientation, boolean legend,
			boolean tooltips, boolean urls) {
		XYPlot plot = new XYPlot(dataset, new NumberAxis(xAxisLabel), new NumberAxis(yAxisLabel),
				new XYBarRenderer());
		return new AFreeChart(title, plot, legend);
	}

	public static AFreeChart createScatterPlot(String title, String xAxisLabel, String yAxisLabel,
			XYDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips,
			boolean urls) {
		XYPlot plot = new XYPlot(dataset, new NumberAxis(xAxisLabel), new NumberAxis(yAxisLabel),
				new XYLineAndShapeRenderer(false, true));
		return new AFreeChart(title, plot, legend);
	}

	/**
	 * A line chart over time; the times (milliseconds) are shown as numbers.
	 */
	public static AFreeChart createTimeSeriesChart(String title, String timeAxisLabel,
			String valueAxisLabel, XYDataset dataset, boolean legend, boolean tooltips, boolean urls) {
		XYPlot plot = new XYPlot(dataset, new NumberAxis(timeAxisLabel),
				new NumberAxis(valueAxisLabel), new XYLineAndShapeRenderer(true, false));
		return new AFreeChart(title, plot, legend);
	}
}
