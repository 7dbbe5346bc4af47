/*
 * Wraps an AFreeChart time series chart in a DemoView. A TimeSeriesCollection given to the
 * constructor or to setTimeSeriesDataset goes to createTimeSeriesChart, which styles it, and the
 * result is passed to setChart. The chart has a white background, a size-30 theme font and thick
 * lines, and it paints its first series white and its second black.
 */
package com.talralor.analyzeyourgames;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.StandardChartTheme;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.time.TimeSeriesCollection;
import org.afree.graphics.GradientColor;
import org.afree.graphics.SolidColor;

public class TimeSeriesView extends DemoView     
{

	public TimeSeriesView(Context context, TimeSeriesCollection oTimeSeriesDataset) 
	{
		super(context);
		// Built with an empty title and empty axis names; setTimeSeriesDataset can replace the
		// chart with labelled ones.
		setTimeSeriesDataset(oTimeSeriesDataset,"","","");
	}

	public void setTimeSeriesDataset(TimeSeriesCollection oTimeSeriesDataset, String sTitle, String sRangeName, String sDomainName)
	{
		AFreeChart oTimeSeriesChart = createTimeSeriesChart(oTimeSeriesDataset,sTitle,sRangeName,sDomainName);
		setChart(oTimeSeriesChart);		
	}
	
	
	public TimeSeriesView(Context context) 
	{
		super(context);
	}
	

	public TimeSeriesView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}


	public TimeSeriesView(Context context, AttributeSet attrs, int defStyle) 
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
     * Creates a time series chart
     *
     * @param dataset  the dataset.
     *
     * @return The chart.
     */
    private static AFreeChart createTimeSeriesChart(TimeSeriesCollection dataset, String sTitle, String sRangeName, String sDomainName) 
    {
    	//Create the Time Series plot
    	AFreeChart oTimeSeriesChart = ChartFactory.createTimeSeriesChart(
    		sTitle, sRangeName, sDomainName,
            dataset, true, true, false);
    	    	    	
		//Make the chart pretty
				
		oTimeSeriesChart.setBackgroundPaintType(new SolidColor(Color.WHITE));
		
		XYPlot oPlot = oTimeSeriesChart.getXYPlot();
		
        // The theme is applied before the renderer settings below, so its defaults do not override
        // the series colours and stroke.
        StandardChartTheme chartTheme = (StandardChartTheme)StandardChartTheme.createJFreeTheme();
        org.afree.graphics.geom.Font largeFont =
            new org.afree.graphics.geom.Font("SansSerif", Typeface.NORMAL, 30);     
        chartTheme.setRegularFont(largeFont);
        chartTheme.apply(oTimeSeriesChart);
        
        XYItemRenderer renderer = oPlot.getRenderer();
        renderer.setBaseSeriesVisible(true);
        
        GradientColor gp0 = new GradientColor(Color.WHITE,Color.WHITE);
        GradientColor gp1 = new GradientColor(Color.BLACK,Color.BLACK);
        
        // Index 0 is the first series in the collection; both ends of each gradient share one
        // colour, which gives a solid paint.
        renderer.setSeriesPaintType(0, gp0);
        renderer.setSeriesPaintType(1, gp1);
        // Sets a base line width of 3.0 for every series that has no stroke of its own.
        renderer.setBaseStroke(3.0f);
       
        return oTimeSeriesChart; 	     
    }


}
