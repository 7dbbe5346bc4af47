package com.talralor.analyzeyourgames;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge with a hand pointing at one value. The scale runs from scaleMinValue to
 * scaleMaxValue with scaleCenterValue at the top: the whole circle holds totalNotches notches,
 * incrementPerSmallNotch apart in value, and each multiple of incrementPerLargeNotch gets a long
 * notch and its number. The ok, warning and error ranges are coloured arcs along the notches.
 * upperTitle is written above the centre, unitTitle and lowerTitle below it.
 */
public class Dial extends View {
	private static final int FACE_COLOR = 0xFFF4F4F4;
	private static final int HAND_COLOR = 0xFFC00000;

	private int totalNotches;
	private int incrementPerLargeNotch;
	private int incrementPerSmallNotch;
	private int scaleColor;
	private float scaleCenterValue;
	private float scaleMinValue;
	private float scaleMaxValue;
	private int rangeOkColor;
	private float rangeOkMinValue;
	private float rangeOkMaxValue;
	private int rangeWarningColor;
	private float rangeWarningMinValue;
	private float rangeWarningMaxValue;
	private int rangeErrorColor;
	private float rangeErrorMinValue;
	private float rangeErrorMaxValue;
	private String upperTitle;
	private String lowerTitle;
	private String unitTitle;
	private boolean showRange;
	private boolean showHand;
	private boolean showGauge;
	private float value;

	/**
	 * One Paint serves every step, so each draw sets its own style, colour and width before use.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public Dial(Context context) {
		super(context);
		init(context, null, 0);
	}

	public Dial(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public Dial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Reads the attributes; the defaults suit a percentage, higher being better.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Dial, defStyle, 0);
		try {
			totalNotches = a.getInt(R.styleable.Dial_totalNotches, 140);
			incrementPerLargeNotch = a.getInt(R.styleable.Dial_incrementPerLargeNotch, 10);
			incrementPerSmallNotch = a.getInt(R.styleable.Dial_incrementPerSmallNotch, 1);
			scaleColor = a.getColor(R.styleable.Dial_scaleColor, 0xFF303030);
			scaleCenterValue = a.getFloat(R.styleable.Dial_scaleCenterValue, 50f);
			scaleMinValue = a.getFloat(R.styleable.Dial_scaleMinValue, 0f);
			scaleMaxValue = a.getFloat(R.styleable.Dial_scaleMaxValue, 100f);
			rangeOkColor = a.getColor(R.styleable.Dial_rangeOkColor, 0xFF33AA33);
			rangeOkMinValue = a.getFloat(R.styleable.Dial_rangeOkMinValue, 70f);
			rangeOkMaxValue = a.getFloat(R.styleable.Dial_rangeOkMaxValue, 100f);
			rangeWarningColor = a.getColor(R.styleable.Dial_rangeWarningColor, 0xFFFFBB00);
			rangeWarningMinValue = a.getFloat(R.styleable.Dial_rangeWarningMinValue, 40f);
			rangeWarningMaxValue = a.getFloat(R.styleable.Dial_rangeWarningMaxValue, 70f);
			rangeErrorColor = a.getColor(R.styleable.Dial_rangeErrorColor, 0xFFDD3333);
			rangeErrorMinValue = a.getFloat(R.styleable.Dial_rangeErrorMinValue, 0f);
			rangeErrorMaxValue = a.getFloat(R.styleable.Dial_rangeErrorMaxValue, 40f);
			upperTitle = a.getString(R.styleable.Dial_upperTitle);
			lowerTitle = a.getString(R.styleable.Dial_lowerTitle);
			unitTitle = a.getString(R.styleable.Dial_unitTitle);
			showRange = a.getBoolean(R.styleable.Dial_showRange, true);
			showHand = a.getBoolean(R.styleable.Dial_showHand, true);
			showGauge = a.getBoolean(R.styleable.Dial_showGauge, true);
		} finally {
			// Recycled in finally so the array is returned even if reading an attribute throws.
			a.recycle();
		}
		// Values that would leave no notches, or divide by zero, fall back to the defaults.
		if (totalNotches <= 0) {
			totalNotches = 140;
		}
		if (incrementPerSmallNotch <= 0) {
			incrementPerSmallNotch = 1;
		}
		if (incrementPerLargeNotch <= 0) {
			// A long notch then falls on every tenth small notch, e.g. a small increment of 2
			// gives 20.
			incrementPerLargeNotch = incrementPerSmallNotch * 10;
		}
		// The hand rests at the bottom of the scale until setValue is called.
		value = scaleMinValue;
	}

	public void setValue(float value) {
		this.value = value;
		invalidate();
	}

	public void setUnitTitle(String title) {
		unitTitle = title;
		invalidate();
	}

	public void setLowerTitle(String title) {
		lowerTitle = title;
		invalidate();
	}

	/**
	 * A dial is round: unless both sides are fixed, it takes a square of the smaller side it is
	 * given.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int side;
		if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
			// With no limit on either side the dial takes 200 dp, e.g. 400 px at density 2.
			side = (int) (200 * getResources().getDisplayMetrics().density);
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			side = height;
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			side = width;
		} else {
			// Example: width exactly 300 and height at most 500 give side 300, so the view is 300
			// by 300.
			side = Math.min(width, height);
		}
		// An exact side is kept as given even if it is not square; onDraw then centres the circle
		// on the smaller side.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : side,
				heightMode == MeasureSpec.EXACTLY ? height : side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2;
		// There is nothing to draw before layout, or when the padding takes up the view.
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;

		if (showGauge) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(FACE_COLOR);
			canvas.drawCircle(cx, cy, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius * 0.04f);
			paint.setColor(scaleColor);
			canvas.drawCircle(cx, cy, radius * 0.98f, paint);
		}
		// Error, then warning, then ok: where ranges overlap, the later one covers the earlier.
		if (showRange) {
			drawRange(canvas, cx, cy, radius, rangeErrorColor, rangeErrorMinValue, rangeErrorMaxValue);
			drawRange(canvas, cx, cy, radius, rangeWarningColor, rangeWarningMinValue,
					rangeWarningMaxValue);
			drawRange(canvas, cx, cy, radius, rangeOkColor, rangeOkMinValue, rangeOkMaxValue);
		}
		// Drawn after the ranges so the notches lie over the arcs; the hand is drawn last so it
		// lies over everything.
		if (showGauge) {
			drawScale(canvas, cx, cy, radius);
		}
		drawText(canvas, upperTitle, cx, cy - radius * 0.30f, radius * 0.12f, false);
		drawText(canvas, unitTitle, cx, cy + radius * 0.32f, radius * 0.15f, true);
		drawText(canvas, lowerTitle, cx, cy + radius * 0.55f, radius * 0.12f, false);
		if (showHand) {
			drawHand(canvas, cx, cy, radius);
		}
	}

	/**
	 * The angle of a value on the dial, in degrees clockwise from the top.
	 */
	private float angleOf(float v) {
		// Example with the defaults: 100 gives (100 - 50) / 1 * 360 / 140 ≈ 128.6°, and 0 gives ≈
		// -128.6°, leaving a gap at the bottom.
		return (v - scaleCenterValue) / incrementPerSmallNotch * 360f / totalNotches;
	}

	/**
	 * Draws the part of a range that lies on the scale as an arc along the notches.
	 */
	private void drawRange(Canvas canvas, float cx, float cy, float radius, int color, float min,
			float max) {
		// Clamped to the scale so no arc runs into the gap; a range wholly outside the scale is
		// skipped.
		float low = Math.max(min, scaleMinValue);
		float high = Math.min(max, scaleMaxValue);
		if (high <= low) {
			return;
		}
		float r = radius * 0.855f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius * 0.07f);
		paint.setColor(color);
		// Canvas angles start at three o'clock, a quarter turn after the top.
		canvas.drawArc(oval, angleOf(low) - 90, angleOf(high) - angleOf(low), false, paint);
	}

	/**
	 * Draws a notch for every small increment within the scale, and a long one with its number
	 * for every large increment.
	 */
	private void drawScale(Canvas canvas, float cx, float cy, float radius) {
		// Indices of the first and last multiples of the small increment inside the scale; the
		// defaults give 0 to 100, so 101 notches.
		long first = (long) Math.ceil(scaleMinValue / incrementPerSmallNotch);
		long last = (long) Math.floor(scaleMaxValue / incrementPerSmallNotch);
		// Caps the loop when the scale is huge compared with the small increment.
		if (last - first > 10000) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(scaleColor);
		for (long n = first; n <= last; n++) {
			long notchValue = n * incrementPerSmallNotch;
			// Only values divisible by the large increment get a long notch, e.g. 0, 10, ..., 100
			// by default.
			boolean large = notchValue % incrementPerLargeNotch == 0;
			double angle = Math.toRadians(angleOf(notchValue));
			float sin = (float) Math.sin(angle);
			float cos = (float) Math.cos(angle);
			float inner = radius * (large ? 0.79f : 0.84f);
			float outer = radius * 0.90f;
			paint.setStrokeWidth(radius * (large ? 0.015f : 0.008f));
			// The angle runs clockwise from the top and y grows downward, hence +sin for x and
			// -cos for y.
			canvas.drawLine(cx + sin * inner, cy - cos * inner, cx + sin * outer, cy - cos * outer,
					paint);
			if (large) {
				drawText(canvas, String.valueOf(notchValue), cx + sin * radius * 0.68f,
						cy - cos * radius * 0.68f, radius * 0.10f, false);
				// drawText left the paint in fill mode.
				paint.setStyle(Paint.Style.STROKE);
			}
		}
	}

	/**
	 * Draws the hand at the value (held within the scale) and the hub it turns on.
	 */
	private void drawHand(Canvas canvas, float cx, float cy, float radius) {
		// A value outside the scale pins the hand to the nearest end.
		float v = Math.max(scaleMinValue, Math.min(scaleMaxValue, value));
		canvas.save();
		// The hand is built pointing straight up and then turned; canvas rotation is clockwise, as
		// angleOf is.
		canvas.rotate(angleOf(v), cx, cy);
		Path hand = new Path();
		hand.moveTo(cx, cy - radius * 0.85f);
		hand.lineTo(cx + radius * 0.025f, cy);
		hand.lineTo(cx, cy + radius * 0.15f);
		hand.lineTo(cx - radius * 0.025f, cy);
		hand.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(HAND_COLOR);
		canvas.drawPath(hand, paint);
		// Restored so the hub and any later draws are not rotated.
		canvas.restore();
		paint.setColor(scaleColor);
		// The paint is still in fill mode from the hand, so the hub is a solid disc.
		canvas.drawCircle(cx, cy, radius * 0.06f, paint);
	}

	/**
	 * Draws text centred on (x, y) in the scale colour; nothing when it is null or empty.
	 */
	private void drawText(Canvas canvas, String text, float x, float y, float size, boolean bold) {
		if (text == null || text.length() == 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(scaleColor);
		paint.setTextSize(size);
		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The ascent is negative, so this lowers the baseline to centre the glyphs on y; e.g.
		// ascent -10 and descent 3 put it at y + 3.5.
		canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2, paint);
	}
}
