/*
 * Stand-in for AFreeChart, written for this project: only the members the app uses.
 */
package org.afree.chart.axis;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.afree.graphics.geom.Font;

/**
 * An axis showing a range of values, with tick marks, tick labels and a label. It is drawn on the
 * left of the data area when vertical and below it when horizontal.
 */
public abstract class ValueAxis {
	private static final int AXIS_COLOR = 0xFF404040;
	private static final double MARGIN = 0.05;

	private final String label;
	private Font labelFont = new Font("SansSerif", Typeface.BOLD, 28);
	private Font tickLabelFont = new Font("SansSerif", Typeface.NORMAL, 20);
	private TickUnitSource tickUnits = new TickUnitSource(false);
	private boolean autoRange = true;
	private double lower = 0.0;
	private double upper = 1.0;
	private double fixedAutoRange = 0.0;
	private double limitLower = Double.NEGATIVE_INFINITY;
	private double limitUpper = Double.POSITIVE_INFINITY;

	protected ValueAxis(String label) {
		this.label = label == null ? "" : label;
	}

	public void setLabelFont(Font font) {
		labelFont = font;
	}

	public void setTickLabelFont(Font font) {
		tickLabelFont = font;
	}

	public void setStandardTickUnits(TickUnitSource source) {
		tickUnits = source;
	}

	/**
	 * With auto range on (the default) the axis spans the data, with a small margin at each end;
	 * off, it keeps the bounds set on it.
	 */
	public void setAutoRange(boolean auto) {
		autoRange = auto;
	}

	/**
	 * Fixes the lower bound, which turns auto range off.
	 */
	public void setLowerBound(double value) {
		autoRange = false;
		lower = value;
	}

	/**
	 * Fixes the upper bound, which turns auto range off.
	 */
	public void setUpperBound(double value) {
		autoRange = false;
		upper = value;
	}

	/**
	 * With auto range on, a length above 0 makes the axis span only that much, ending at the
	 * largest value.
	 */
	public void setFixedAutoRange(double length) {
		fixedAutoRange = length;
	}

	/**
	 * The bounds an auto range never goes beyond.
	 */
	public void setLimitRange(double lowerLimit, double upperLimit) {
		limitLower = lowerLimit;
		limitUpper = upperLimit;
	}

	/**
	 * With auto range on, sets the bounds from the data's {min, max} (null when there is none).
	 */
	public void autoAdjustRange(double[] dataBounds) {
		if (!autoRange) {
			return;
		}
		// Unlike JFreeChart's NumberAxis, whose auto range includes zero by default, this axis
		// spans only the data and its margins: data from 40 to 60 gives 39 to 61.
		double low = 0.0;
		double high = 1.0;
		if (dataBounds != null) {
			low = dataBounds[0];
			high = dataBounds[1];
			if (fixedAutoRange > 0) {
				low = high - fixedAutoRange;
			}
			double margin = (high - low) * MARGIN;
			if (margin == 0) {
				margin = Math.max(Math.abs(high) * MARGIN, 0.5);
			}
			low -= margin;
			high += margin;
		}
		low = Math.max(low, limitLower);
		high = Math.min(high, limitUpper);
		if (!(high > low)) {
			high = low + 1.0;
		}
		lower = low;
		upper = high;
	}

	/**
	 * The pixel coordinate of value on an axis drawn from low (at the lower bound) to high.
	 */
	public float valueToCoordinate(double value, float low, float high) {
		return (float) (low + (value - lower) / (upper - lower) * (high - low));
	}

	/**
	 * The width (vertical) or height (horizontal) the axis needs beside a data area that is
	 * length pixels long along the axis.
	 */
	public float reserveSpace(float length, boolean vertical) {
		Paint tickPaint = textPaint(tickLabelFont);
		Paint labelPaint = textPaint(labelFont);
		float tickHeight = textHeight(tickPaint);
		float space = tickMarkLength() + gap();
		if (vertical) {
			double unit = selectTickUnit(length, true, tickPaint);
			float widest = 0;
			for (double tick : ticks(unit)) {
				widest = Math.max(widest, tickPaint.measureText(format(tick, unit)));
			}
			space += widest;
		} else {
			space += tickHeight;
		}
		if (label.length() > 0) {
			space += gap() + textHeight(labelPaint);
		}
		return space + gap();
	}

	/**
	 * Draws the grid lines across the data area at every tick.
	 */
	public void drawGridlines(Canvas canvas, RectF dataArea, boolean vertical, Paint paint) {
		float length = vertical ? dataArea.height() : dataArea.width();
		double unit = selectTickUnit(length, vertical, textPaint(tickLabelFont));
		for (double tick : ticks(unit)) {
			if (vertical) {
				float y = valueToCoordinate(tick, dataArea.bottom, dataArea.top);
				canvas.drawLine(dataArea.left, y, dataArea.right, y, paint);
			} else {
				float x = valueToCoordinate(tick, dataArea.left, dataArea.right);
				canvas.drawLine(x, dataArea.top, x, dataArea.bottom, paint);
			}
		}
	}

	/**
	 * Draws the axis line, tick marks, tick labels and label beside the data area.
	 */
	public void draw(Canvas canvas, RectF dataArea, boolean vertical) {
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(AXIS_COLOR);
		linePaint.setStrokeWidth(1f);
		Paint tickPaint = textPaint(tickLabelFont);
		Paint labelPaint = textPaint(labelFont);
		Paint.FontMetrics tickMetrics = tickPaint.getFontMetrics();
		float mark = tickMarkLength();
		float length = vertical ? dataArea.height() : dataArea.width();
		double unit = selectTickUnit(length, vertical, tickPaint);
		if (vertical) {
			canvas.drawLine(dataArea.left, dataArea.top, dataArea.left, dataArea.bottom, linePaint);
			tickPaint.setTextAlign(Paint.Align.RIGHT);
			for (double tick : ticks(unit)) {
				float y = valueToCoordinate(tick, dataArea.bottom, dataArea.top);
				canvas.drawLine(dataArea.left - mark, y, dataArea.left, y, linePaint);
				float baseline = y - (tickMetrics.ascent + tickMetrics.descent) / 2;
				canvas.drawText(format(tick, unit), dataArea.left - mark - gap(), baseline, tickPaint);
			}
			if (label.length() > 0) {
				float x = dataArea.left - reserveSpace(length, true) + gap()
						- labelPaint.getFontMetrics().ascent;
				float y = dataArea.centerY();
				labelPaint.setTextAlign(Paint.Align.CENTER);
				canvas.save();
				canvas.rotate(-90, x, y);
				canvas.drawText(label, x, y, labelPaint);
				canvas.restore();
			}
		} else {
			canvas.drawLine(dataArea.left, dataArea.bottom, dataArea.right, dataArea.bottom, linePaint);
			tickPaint.setTextAlign(Paint.Align.CENTER);
			float baseline = dataArea.bottom + mark + gap() - tickMetrics.ascent;
			for (double tick : ticks(unit)) {
				float x = valueToCoordinate(tick, dataArea.left, dataArea.right);
				canvas.drawLine(x, dataArea.bottom, x, dataArea.bottom + mark, linePaint);
				canvas.drawText(format(tick, unit), x, baseline, tickPaint);
			}
			if (label.length() > 0) {
				labelPaint.setTextAlign(Paint.Align.CENTER);
				float y = baseline + tickMetrics.descent + gap() - labelPaint.getFontMetrics().ascent;
				canvas.drawText(label, dataArea.centerX(), y, labelPaint);
			}
		}
	}

	/**
	 * The tick size: the smallest of the tick units that leaves room between the tick labels.
	 */
	private double selectTickUnit(float length, boolean vertical, Paint tickPaint) {
		double range = upper - lower;
		float height = textHeight(tickPaint);
		double unit = tickUnits.getCeilingTickUnit(range / Math.max(1.0, length / (height * 1.5)));
		if (!vertical) {
			// Labels across need their width: step up until the widest of them fits between ticks.
			for (int i = 0; i < 30; i++) {
				float widest = 0;
				for (double tick : ticks(unit)) {
					widest = Math.max(widest, tickPaint.measureText(format(tick, unit)));
				}
				if (widest * 1.5 <= length * unit / range) {
					break;
				}
				unit = tickUnits.getCeilingTickUnit(unit * 1.01);
			}
		}
		return unit;
	}

	/**
	 * The multiples of unit within the axis's bounds.
	 */
	private List<Double> ticks(double unit) {
		List<Double> ticks = new ArrayList<Double>();
		double first = Math.ceil(lower / unit - 1e-9);
		for (double n = first; n * unit <= upper + unit * 1e-9 && ticks.size() < 1000; n++) {
			ticks.add(n * unit);
		}
		return ticks;
	}

	private static String format(double value, double unit) {
		int decimals = Math.max(0, (int) Math.ceil(-Math.log10(unit) - 1e-9));
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		// Rounding error near zero would otherwise show as "-0".
		if (Math.abs(value) < unit * 1e-9) {
			value = 0.0;
		}
		return format.format(value);
	}

	private float tickMarkLength() {
		return textHeight(textPaint(tickLabelFont)) / 4;
	}

	private float gap() {
		return textHeight(textPaint(tickLabelFont)) / 4;
	}

	private static Paint textPaint(Font font) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(AXIS_COLOR);
		font.applyTo(paint);
		return paint;
	}

	private static float textHeight(Paint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}
}
