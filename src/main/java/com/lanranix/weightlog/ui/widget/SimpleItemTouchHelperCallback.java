/*
 * Lets the user drag rows up and down and forwards each step of a drag to an
 * ItemTouchHelperAdapter, treating the last adapter position as a fixed footer. Swiping is
 * switched off by zero swipe flags, so onSwiped has nothing to do.
 */
package com.lanranix.weightlog.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.lanranix.weightlog.ui.adapter.ItemTouchHelperAdapter;

/**
 * Lets rows be dragged up and down and hands each move to the adapter. The last row, the list's
 * footer, is neither dragged nor passed over.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The footer gets no movement flags at all, so it can't be picked up.
        return isFooter(recyclerView, viewHolder) ? 0
                : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Refusing the footer as a target keeps every dragged row above it.
        if (isFooter(recyclerView, target)) return false;
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    private boolean isFooter(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Measured against the RecyclerView's current adapter: with 5 positions, only position 4
        // counts as the footer.
        return viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1;
    }
}
