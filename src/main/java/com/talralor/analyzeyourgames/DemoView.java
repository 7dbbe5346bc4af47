package com.talralor.analyzeyourgames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.afree.chart.AFreeChart;

/**
 * View that draws one AFreeChart over its whole area; the chart views set the chart.
 */
public class DemoView extends View {
	private AFreeChart chart;
	private final Rect area = new Rect();

	public DemoView(Context context) {
		super(context);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces the chart shown and redraws the view.
	 */
	public void setChart(AFreeChart chart) {
		this.chart = chart;
		// Must run on the UI thread; a null chart leaves the view blank from the next draw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until a chart is set the view stays empty.
		if (chart != null) {
			// Reused rather than allocated on each draw; the chart fills the whole view, and
			// padding is ignored.
			area.set(0, 0, getWidth(), getHeight());
			chart.draw(canvas, area);
		}
	}
}
