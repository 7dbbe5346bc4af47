/*
 * Shows an XY dataset as an AFreeChart line chart inside a DemoView. setLineDataset builds a new
 * styled chart and hands it to setChart, replacing any earlier one. The chart has a white
 * background, integer ticks on both axes, a vertical axis fixed to 900–2900, and thick blue and
 * red lines for the first two series.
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
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.GradientColor;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

public class LineView extends DemoView {

	/**
	 * Only this constructor builds a chart at once, with empty titles; the others leave the view
	 * without one until setLineDataset is called.
	 */
	public LineView(Context context, XYDataset dataset) {
		super(context);
		setLineDataset(dataset,"","","");
	}
	
	public LineView(Context context) {
		super(context);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
    
    /**
     * ChartFactory takes the X-axis label before the Y-axis label, so rangeTitle labels the
     * horizontal move axis and dataTitle the vertical one.
     */
    public void setLineDataset(XYDataset dataset, String title, String rangeTitle, String dataTitle) {
    	AFreeChart lineChart =createLineChart(dataset, title, rangeTitle, dataTitle);
        setChart(lineChart);
    }
    
    private static AFreeChart createLineChart(XYDataset dataset, String mainTitle, String rangeTitle, String dataTitle) {
        AFreeChart chart = ChartFactory.createXYLineChart(mainTitle, rangeTitle,
        		dataTitle, dataset, PlotOrientation.VERTICAL, true, true, false);
        chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
        XYPlot plot = chart.getXYPlot();
        // The theme is applied before the axis and renderer settings below, so they override its
        // size 25 font and colours rather than being overwritten.
        StandardChartTheme chartTheme = (StandardChartTheme) StandardChartTheme.createJFreeTheme();
        Font font = new Font("SansSerif", Typeface.NORMAL, 25);
        chartTheme.setRegularFont(font);
        chartTheme.apply(chart);
        
        // customise the domain axis...
        NumberAxis moveAxis = (NumberAxis) plot.getDomainAxis();
        moveAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        Font f = new Font("SansSerif", Typeface.NORMAL, 30);
        moveAxis.setLabelFont(f);
        
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        f = new Font("SansSerif", Typeface.NORMAL, 30);
        rangeAxis.setLabelFont(f);
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Auto-range is off, so values outside 900–2900 fall outside the plotted area instead of
        // widening the axis.
        rangeAxis.setAutoRange(false);
        rangeAxis.setLimitRange(900, 2900);
        rangeAxis.setUpperBound(2900);
        rangeAxis.setLowerBound(900);
        // get a reference to the renderer for further customisation...
        XYItemRenderer renderer = plot.getRenderer();

        renderer.setBaseSeriesVisible(true);
        // Only series 0 and 1 get a 5-pixel stroke and fixed colours; any further series keep the
        // renderer's defaults.
        renderer.setSeriesStroke(0, 5f);
        renderer.setSeriesStroke(1, 5f);
        GradientColor gp0 = new GradientColor(Color.BLUE, Color.BLUE);
        GradientColor gp1 = new GradientColor(Color.RED, Color.RED);
        renderer.setSeriesPaintType(0, gp0);
        renderer.setSeriesPaintType(1, gp1);

        return chart;
    }
}
