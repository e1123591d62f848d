package com.ixvelor.downloader.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Moves every card after the first up by vertOverlap (a negative amount), so the cards stack.
 */
public class OverlapDecoration extends RecyclerView.ItemDecoration {

    private final int vertOverlap;

    public OverlapDecoration(int vertOverlap) {
        this.vertOverlap = vertOverlap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        outRect.set(0, vertOverlap, 0, 0);
    }
}
