// Stand-in for me.angrybyte.numberpicker.view.ActualNumberPicker: the served picker 1.3.1 has no
// ValueFormatter. A horizontal picker that shows the current value, formatted, between arrows; a
// tap on the left half steps down, on the right half up, within min and max.
package me.angrybyte.numberpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ActualNumberPicker extends View {

    public interface ValueFormatter {
        String format(float value);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private ValueFormatter mValueFormatter;

    public ActualNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        setValue(mValue);
    }

    /**
     * Clamps to [min, max]; when max is below min, min wins.
     */
    public void setValue(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        mValueFormatter = valueFormatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
        String text = mValueFormatter != null ? mValueFormatter.format(mValue) : String.valueOf(mValue);
        canvas.drawText(text, getWidth() / 2f, y, mPaint);
        canvas.drawText("<", mPaint.getTextSize(), y, mPaint);
        canvas.drawText(">", getWidth() - mPaint.getTextSize(), y, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            setValue(mValue + (event.getX() < getWidth() / 2f ? -1 : 1));
        }
        return true;
    }
}
