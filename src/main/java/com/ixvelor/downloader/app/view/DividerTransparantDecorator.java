/*
 * Reserves blank space below each row through item offsets and draws nothing, so the list
 * background shows in the gap.
 */
package com.ixvelor.downloader.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a transparent gap of 8dp under every row.
 */
public class DividerTransparantDecorator extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public DividerTransparantDecorator(Context context) {
        // Converts 8 dp to pixels and truncates: density 2.0 gives 16 px and 0.75 gives 6 px.
        mSpace = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mSpace);
    }
}
