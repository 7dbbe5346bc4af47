/*
 * A DemoView that shows an IntervalXYDataset as a vertical AFreeChart bar chart. The chart is
 * rebuilt by createBarChart each time a dataset is set, either through the dataset constructor
 * with empty titles or through setIntervalXYDataset. The value axis is fixed to a narrow range
 * around zero, so the same scale holds across datasets.
 */
package com.talralor.analyzeyourgames;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.StandardChartTheme;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYBarRenderer;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.title.TextTitle;
import org.afree.data.xy.IntervalXYDataset;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

public class BarChartView extends DemoView {

	public BarChartView(Context context, IntervalXYDataset dataset) {
		super(context);
		// All three titles are empty, so the chart shows no heading and no axis labels.
		setIntervalXYDataset(dataset, "", "", "");
	}

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Replaces the current chart with a newly built one; nothing carries over from the old chart.
	 */
	public void setIntervalXYDataset(IntervalXYDataset dataset, String title, String rangeTitle,
			String dataTitle) {
		AFreeChart barChart = createBarChart(dataset, title, rangeTitle, dataTitle);
		this.setChart(barChart);
	}

	/*
	 * Creates a chart.
	 */
	private static AFreeChart createBarChart(IntervalXYDataset dataset, String title, String rangeTitle,
			String dataTitle) {
		// The arguments give dataTitle as the domain label and rangeTitle as the value label, with
		// no date axis, no legend, tooltips on, and no URLs.
		final AFreeChart chart = ChartFactory.createXYBarChart(title, dataTitle, false, rangeTitle, dataset,
				PlotOrientation.VERTICAL, false, true, false);

		// The title object is kept so its font can be set after the theme runs.
		TextTitle tit = chart.getTitle();
		chart.setBackgroundPaintType(new SolidColor(Color.WHITE));

		StandardChartTheme chartTheme = (StandardChartTheme) StandardChartTheme.createJFreeTheme();
		Font font = new Font("SansSerif", Typeface.NORMAL, 25);
		chartTheme.setRegularFont(font);

		chartTheme.apply(chart);
		// The title font is set after the theme, which restyles it.
		tit.setFont(new Font("SansSerif", Typeface.NORMAL, 40));

		final XYPlot plot = (XYPlot) chart.getPlot();

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();

		rangeAxis.setLabelFont(new Font("SansSerif", Typeface.NORMAL, 30));
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// Auto range is off and both bounds are set, so bars always draw on -6.1 to 6.1 and values
		// outside that range are clipped.
		rangeAxis.setAutoRange(false);
		rangeAxis.setLimitRange(-6, 6);
		rangeAxis.setFixedAutoRange(6);
		rangeAxis.setUpperBound(6.1f);
		rangeAxis.setLowerBound(-6.1f);

		ValueAxis moveAxis = plot.getDomainAxis();
		moveAxis.setLabelFont(new Font("SansSerif", Typeface.NORMAL, 30));
		moveAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		final XYItemRenderer renderer = plot.getRenderer();

		// This is the same renderer as the one above, cast so the bar shadow can be turned off.
		XYBarRenderer rend = (XYBarRenderer) plot.getRenderer();
		rend.setShadowVisible(false);

		// Only series 0 gets a fixed blue colour; any other series keeps the theme colours.
		renderer.setSeriesPaintType(0, new SolidColor(Color.BLUE));

		return chart;
	}

}
