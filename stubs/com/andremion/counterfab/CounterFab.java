// Replacement for the unserved counter button library, written from its callers: a
// FloatingActionButton that draws its count in a small badge at the top right corner.
package com.andremion.counterfab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Counts above 99 are drawn in full here, where the library shows them as 99+; the change is also
 * drawn at once, with no badge animation.
 */
public class CounterFab extends FloatingActionButton {
    private int count;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CounterFab(Context context) {
        this(context, null);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float radius = textPaint.getTextSize() * 0.8f;
        float cx = getWidth() - radius;
        canvas.drawCircle(cx, radius, radius, circlePaint);
        canvas.drawText(String.valueOf(count), cx, radius - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
