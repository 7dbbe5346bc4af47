/*
 * Wraps an AFreeChart scatter plot in a DemoView. A dataset passed to the constructor or to
 * setScatterDataset goes to createScatterChart, which builds a styled chart, and that chart is
 * handed to setChart. The chart has a white background, large sans-serif fonts, integer ticks, a
 * value axis fixed just around 0 to 4, and 15-pixel circles, blue for the first series and red for
 * the second. A static helper builds a fixed two-series sample dataset.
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
import org.afree.chart.title.TextTitle;
import org.afree.data.xy.DefaultXYDataset;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.graphics.GradientColor;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.OvalShape;

public class ScatterView extends DemoView     
{

	public ScatterView(Context context, XYDataset oScatterDataset) 
	{
		super(context);
		// The dataset constructor starts with an empty title and empty axis names;
		// setScatterDataset can later replace the chart with labelled ones.
		setScatterDataset(oScatterDataset,"","","");
	}

	public void setScatterDataset(XYDataset oScatterDataset, String sTitle, String sRangeName, String sDomainName )
	{
		AFreeChart oScatterChart = createScatterChart(oScatterDataset,sTitle,sRangeName,sDomainName);
		// Each call builds a whole new chart rather than updating the current one.
		setChart(oScatterChart);			
	}


	public ScatterView(Context context) 
	{
		super(context);
	}
	

	public ScatterView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}


	public ScatterView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}   
	
	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
	}


	@Override
	protected void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
	}

    
	/**
     * Creates a sample dataset.
     * 
     * @return The dataset.
     */
    private static XYDataset createScatterDataset() 
    {
    	DefaultXYDataset result = new DefaultXYDataset();
    	XYSeries wData = new XYSeries("White");
    	XYSeries bData = new XYSeries("Black");
    	
    	double ew[] = new double[] {0.04,0.09,0.57,0.0,0.0,0,0.0,0.0,0.0,3,
    							0.0,0.0,0.0,0.58,2.63,0.0,0.0,2.99,0.0,0.58,
    							0.76,0.36,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,
    							0.0,3.0,0.0
    							};
    	
    	
    	double eb[] = new double[] {0.0,0.28,0.0,0.27,2.75,0.0,2.51,3.0,0.0,2.09,
				0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.55,
				0.0,0.0,0.0,1.73,0.16,0.0,0.0,0.0,0.0,0.0,
				0.0,0.0,0.0,0.0
				};
    	
    	
    	
        // Each i-th value is plotted at x = i + 12, so index 0 lands at 12 and the 33 entries of
        // ew run to x = 44.
        for( int i = 0; i < ew.length; i++ )
        {
    		wData.add(i + 12, ew[i]);
    		bData.add(i +12, eb[i]);       	
        }
    	
        
    	// toArray flattens each XYSeries into the x/y arrays that DefaultXYDataset stores, keyed
    	// by the same names.
    	result.addSeries("White", wData.toArray());
    	result.addSeries("Black", bData.toArray());
    	    	
        return result;        
    }

    /**
     * Creates a scatter plot
     *
     * @param dataset  the dataset.
     *
     * @return The chart.
     */
    private static AFreeChart createScatterChart(XYDataset dataset, String sTitle, String sRangeName, String sDomainName) 
    {
    	//Create the ScatterPlot
        AFreeChart oScatterChart = ChartFactory.createScatterPlot(
            sTitle, sRangeName,
            sDomainName, dataset, PlotOrientation.VERTICAL, true,
            true, false);
    	    	
		//Make the chart pretty
	  
		TextTitle pTitle = oScatterChart.getTitle();

		oScatterChart.setBackgroundPaintType(new SolidColor(Color.WHITE));
		
		XYPlot oPlot = oScatterChart.getXYPlot();

        // The JFree theme, with its regular font raised to size 25, restyles the whole chart; the
        // fonts for individual elements below are set after apply so the theme does not overwrite
        // them.
        StandardChartTheme chartTheme = (StandardChartTheme)StandardChartTheme.createJFreeTheme();
        org.afree.graphics.geom.Font largeFont =
            new org.afree.graphics.geom.Font("SansSerif", Typeface.NORMAL, 25);     
        chartTheme.setRegularFont(largeFont);
        chartTheme.apply(oScatterChart);
		// The title font is set after the theme, which restyles it.
		pTitle.setFont(new org.afree.graphics.geom.Font("SansSerif", Typeface.NORMAL, 40));


        NumberAxis domainAxis = (NumberAxis)oPlot.getDomainAxis();
        // Integer tick units keep the x-axis labels on whole numbers.
        domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());      
        org.afree.graphics.geom.Font xAxisLabelFont =
            new org.afree.graphics.geom.Font("SansSerif", Typeface.NORMAL, 30);     
        domainAxis.setLabelFont(xAxisLabelFont);
        
        NumberAxis rangeAxis = (NumberAxis)oPlot.getRangeAxis();
        org.afree.graphics.geom.Font yAxisLabelFont =
            new org.afree.graphics.geom.Font("SansSerif", Typeface.NORMAL, 30);     
        rangeAxis.setLabelFont(yAxisLabelFont);

        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Auto-ranging is off and the bounds set last take effect, so the axis shows -0.1 to 4.1.
        // The extra 0.1 on each side keeps markers at 0 and 4 from being cut at the edge.
        rangeAxis.setAutoRange(false);
        rangeAxis.setLimitRange(0,4);
        rangeAxis.setFixedAutoRange(4);
        rangeAxis.setUpperBound( 4.1f );
        rangeAxis.setLowerBound( -0.1f );

        //Select the colours and shapes to use for each series
        XYItemRenderer renderer = oPlot.getRenderer();
        renderer.setBaseSeriesVisible(true);
        
        GradientColor gp0 = new GradientColor(Color.BLUE,Color.BLUE);
        GradientColor gp1 = new GradientColor(Color.RED,Color.RED);
        
        double dim = 15.0;
        double delta = dim / 2.0;
        
        // With delta = 15 / 2 = 7.5 the oval spans -7.5 to 7.5 around each point, which gives a
        // 15-pixel circle centred on it.
        OvalShape shape = new OvalShape(-delta, -delta, dim, dim);
        OvalShape shape2 = new OvalShape(-delta, -delta, dim, dim);
        
        // Series index 0 is the first series added to the dataset, so it gets the blue circle and
        // index 1 gets the red one.
        renderer.setSeriesShape( 0, shape );
        renderer.setSeriesShape( 1, shape2 );
        renderer.setSeriesPaintType(0, gp0);
        renderer.setSeriesPaintType(1, gp1);
       
        return oScatterChart; 	        
       
    }
}
