/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart;

import android.graphics.Typeface;

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.plot.XYPlot;
import org.afree.graphics.geom.Font;

/**
 * A theme: the fonts of a chart's title, axis labels, tick labels and legend, and the colours of
 * its plot. Applying it overwrites what was set on those before.
 */
public class StandardChartTheme {
	private final Font extraLargeFont = new Font("SansSerif", Typeface.BOLD, 36);
	private final Font largeFont = new Font("SansSerif", Typeface.BOLD, 28);
	private Font regularFont = new Font("SansSerif", Typeface.NORMAL, 20);

	private StandardChartTheme() {
	}

	/**
	 * The JFree look: a grey plot with white grid lines.
	 */
	public static StandardChartTheme createJFreeTheme() {
		return new StandardChartTheme();
	}

	/**
	 * Sets the font of tick labels and legend.
	 */
	public void setRegularFont(Font font) {
		regularFont = font;
	}

	/**
	 * Only fonts and plot colours here; JFreeChart's theme also sets the drawing supplier.
	 */
	public void apply(AFreeChart chart) {
		chart.getTitle().setFont(extraLargeFont);
		chart.setLegendFont(regularFont);
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundColor(0xFFC0C0C0);
		plot.setGridlineColor(0xFFFFFFFF);
		ValueAxis[] axes = { plot.getDomainAxis(), plot.getRangeAxis() };
		for (ValueAxis axis : axes) {
			axis.setLabelFont(largeFont);
			axis.setTickLabelFont(regularFont);
		}
	}
}
