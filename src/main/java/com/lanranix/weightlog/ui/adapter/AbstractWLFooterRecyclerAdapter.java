package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanranix.weightlog.data.model.WLObject;

import java.util.List;

/**
 * A {@link AbstractRecyclerAdapter} that shows one footer row after the items. The footer row is
 * bound with the empty object handed to the constructor, and gets its own view holder.
 */
public abstract class AbstractWLFooterRecyclerAdapter<T extends WLObject, VH extends RecyclerView.ViewHolder>
        extends AbstractRecyclerAdapter<T, VH> implements ItemTouchHelperAdapter {

    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    private List<T> mItems;
    private final T mFooter;

    public AbstractWLFooterRecyclerAdapter(Context context, List<T> items, T footer) {
        super(context, items);
        mItems = items;
        mFooter = footer;
    }

    public abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_FOOTER
                ? onCreateFooterViewHolder(parent, viewType)
                : onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position. With no items, position 0 is the footer, and
        // items take positions 0 to size - 1.
        return position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_CONTENT;
    }

    /**
     * The items plus the footer row.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public T getItem(int position) {
        // Positions below the last go to the parent, so item indexes match the list's indexes.
        return position == getItemCount() - 1 ? mFooter : super.getItem(position);
    }

    @Override
    public void swapObjects(List<T> data) {
        // mItems is pointed at the new list, so later moves reorder that list and not the one
        // swapped out.
        mItems = data;
        super.swapObjects(data);
    }

    /**
     * Moves an item to the place a drag has reached; the items between shift by one.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove then add gives the right order in both directions. Moving 0 to 2 in [a, b, c]
        // gives [b, c, a].
        mItems.add(toPosition, mItems.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }
}
