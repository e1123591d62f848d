// Replacement for the unserved drag-reorder list library, written from its callers: a
// RecyclerView adapter over a List. attachToRecyclerView adds the dragging: a touch long press and
// move reorders the list and the drop is reported with both positions; a touch long press released
// without moving, or a long click not made by touch, is reported as a long click. A tap is a click.
package com.wonshinhyo.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

public abstract class DragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemDragListener {
        /** Called after the list has been reordered: the item at from is now at to. */
        void onDrop(int from, int to);
    }

    private final Context context;
    private final List data;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemDragListener onItemDragListener;

    public DragAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public List getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A pressed view is being touched: the drag decides when the finger lifts, and the
                // long press is consumed so that the release is no tap.
                if (view.isPressed()) return true;
                if (onItemLongClickListener == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return false;
                }
                onItemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        onItemDragListener = listener;
    }

    /** A whole drag: moves the item at from to to and reports the drop. */
    public void moveItem(int from, int to) {
        move(from, to);
        if (onItemDragListener != null) onItemDragListener.onDrop(from, to);
    }

    @SuppressWarnings("unchecked")
    private void move(int from, int to) {
        data.add(to, data.remove(from));
        notifyItemMoved(from, to);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            private int from = RecyclerView.NO_POSITION;

            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                if (rv.getLayoutManager() instanceof GridLayoutManager) {
                    flags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(flags, 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                move(holder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    from = holder.getAdapterPosition();
                }
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                int to = holder.getAdapterPosition();
                if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                    return;
                }
                if (from == to) {
                    if (onItemLongClickListener != null) onItemLongClickListener.onItemLongClick(holder.itemView, to);
                } else if (onItemDragListener != null) {
                    onItemDragListener.onDrop(from, to);
                }
                from = RecyclerView.NO_POSITION;
            }
        }).attachToRecyclerView(recyclerView);
    }
}
