package cn.belvazo.www.fww.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.belvazo.www.fww.R;

/**
 * A bar with two thumbs that picks a range inside an absolute range. The absolute range comes from
 * the XML attributes absoluteMinValue / absoluteMaxValue (0..100 when absent) or from
 * setRangeValues, which also selects the whole range again.
 * Values set in code notify nobody. Dragging a thumb reports to the OnThumbMoveListener on press,
 * at every step and on release (index 0 = min thumb, 1 = max thumb; x, y = the thumb's centre x
 * and top y in this view), and to the OnRangeSeekBarChangeListener whenever the selected values
 * change.
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int NONE = -1, MIN_THUMB = 0, MAX_THUMB = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float lineHeight;
    private T absoluteMinValue, absoluteMaxValue;
    // Thumb positions as fractions of the absolute range, 0..1.
    private double normalizedMin = 0d, normalizedMax = 1d;
    private int pressedThumb = NONE;
    private OnRangeSeekBarChangeListener<T> listener;
    private OnThumbMoveListener thumbMoveListener;

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        setRangeValues((T) Integer.valueOf(a.getInt(R.styleable.RangeSeekBar_absoluteMinValue, 0)),
                (T) Integer.valueOf(a.getInt(R.styleable.RangeSeekBar_absoluteMaxValue, 100)));
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
    }

    public void setRangeValues(T min, T max) {
        absoluteMinValue = min;
        absoluteMaxValue = max;
        normalizedMin = 0d;
        normalizedMax = 1d;
        invalidate();
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /** Clamped into the absolute range and kept at or below the selected max. */
    public void setSelectedMinValue(T value) {
        normalizedMin = Math.max(0d, Math.min(normalizedMax, valueToNormalized(value)));
        invalidate();
    }

    /** Clamped into the absolute range and kept at or above the selected min. */
    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.min(1d, Math.max(normalizedMin, valueToNormalized(value)));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setOnThumbMoveListener(OnThumbMoveListener thumbMoveListener) {
        this.thumbMoveListener = thumbMoveListener;
    }

    private double valueToNormalized(T value) {
        double span = absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue();
        return span == 0 ? 0d : (value.doubleValue() - absoluteMinValue.doubleValue()) / span;
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        double v = absoluteMinValue.doubleValue()
                + normalized * (absoluteMaxValue.doubleValue() - absoluteMinValue.doubleValue());
        Number n;
        if (absoluteMinValue instanceof Integer) {
            n = (int) Math.round(v);
        } else if (absoluteMinValue instanceof Long) {
            n = Math.round(v);
        } else if (absoluteMinValue instanceof Float) {
            n = (float) v;
        } else {
            n = v;
        }
        return (T) n;
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float normalizedToX(double normalized) {
        return (float) (left() + normalized * (right() - left()));
    }

    private double xToNormalized(float x) {
        float width = right() - left();
        return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - left()) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (200 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        int height = resolveSize((int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = normalizedToX(normalizedMin), maxX = normalizedToX(normalizedMax);
        int red = getResources().getColor(R.color.color_red);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_gray));
        canvas.drawRect(left(), cy - lineHeight / 2, right(), cy + lineHeight / 2, paint);
        paint.setColor(red);
        canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, paint);
        drawThumb(canvas, minX, cy, pressedThumb == MIN_THUMB, red);
        drawThumb(canvas, maxX, cy, pressedThumb == MAX_THUMB, red);
    }

    // A white thumb with a red ring; the pressed one is filled red.
    private void drawThumb(Canvas canvas, float x, float cy, boolean pressed, int red) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? red : Color.WHITE);
        canvas.drawCircle(x, cy, thumbRadius - lineHeight / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight / 2);
        paint.setColor(red);
        canvas.drawCircle(x, cy, thumbRadius - lineHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == NONE) {
                    return false;
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                reportThumb(pressedThumb, true);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NONE) {
                    drag(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NONE) {
                    int released = pressedThumb;
                    pressedThumb = NONE;
                    setPressed(false);
                    reportThumb(released, false);
                    invalidate();
                }
                break;
        }
        return true;
    }

    // The nearer thumb within two radii of x. On a tie (both thumbs on one spot) the min thumb when x
    // is left of it, or on it in the upper half of the bar; else the max thumb.
    private int thumbAt(float x) {
        float minX = normalizedToX(normalizedMin), maxX = normalizedToX(normalizedMax);
        float dMin = Math.abs(x - minX), dMax = Math.abs(x - maxX);
        if (Math.min(dMin, dMax) > 2 * thumbRadius) {
            return NONE;
        }
        if (dMin == dMax) {
            return x < minX || (x == minX && normalizedMin > 0.5) ? MIN_THUMB : MAX_THUMB;
        }
        return dMin < dMax ? MIN_THUMB : MAX_THUMB;
    }

    private void drag(float x) {
        T oldMin = normalizedToValue(normalizedMin), oldMax = normalizedToValue(normalizedMax);
        double n = xToNormalized(x);
        if (pressedThumb == MIN_THUMB) {
            normalizedMin = Math.min(n, normalizedMax);
        } else {
            normalizedMax = Math.max(n, normalizedMin);
        }
        invalidate();
        T min = normalizedToValue(normalizedMin), max = normalizedToValue(normalizedMax);
        if (listener != null && (!min.equals(oldMin) || !max.equals(oldMax))) {
            listener.onRangeSeekBarValuesChanged(this, min, max);
        }
        reportThumb(pressedThumb, true);
    }

    private void reportThumb(int thumb, boolean isPressed) {
        if (thumbMoveListener == null) {
            return;
        }
        String max = String.valueOf(normalizedToValue(normalizedMax));
        String min = String.valueOf(normalizedToValue(normalizedMin));
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - thumbRadius;
        if (thumb == MIN_THUMB) {
            thumbMoveListener.onMinThumbmove(MIN_THUMB, normalizedToX(normalizedMin), top, isPressed, max, min);
        } else {
            thumbMoveListener.onMaxThumbmove(MAX_THUMB, normalizedToX(normalizedMax), top, isPressed, max, min);
        }
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T min, T max);
    }

    /** maxValue and minValue are the selected values as text; index 1 is the max thumb. */
    public interface OnThumbMoveListener {
        void onMinThumbmove(int index, float x, float y, boolean isPressed, String maxValue, String minValue);

        void onMaxThumbmove(int index, float x, float y, boolean isPressed, String maxValue, String minValue);
    }
}
