/*
 * getItemOffsets reserves a strip of mHeight pixels below every row. onDraw paints a light grey
 * rectangle into that strip under each attached child except the last, spanning the list width
 * inside its left and right padding.
 */
package com.ixvelor.downloader.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line under every row but the last.
 */
public class RecDividerItemDecorator extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public RecDividerItemDecorator(Context context) {
        // About one dp, truncated: density 2.75 gives 2 px. The max keeps the line at 1 px where
        // density is below 1, such as 0.75.
        mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Loops over attached children rather than adapter items, stopping one short of the count,
        // so the bottom child on screen gets the gap but no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + mHeight, mPaint);
        }
    }
}
