// Replacement for the unserved drag-reorder list library, written from its callers: the view
// holder that DragAdapter's rows extend.
package com.wonshinhyo.dragrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DragHolder extends RecyclerView.ViewHolder {

    public DragHolder(View itemView) {
        super(itemView);
    }
}
