package com.lanranix.weightlog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lanranix.weightlog.data.model.WLObject;

import java.util.List;

/**
 * Default implementation of a {@link android.support.v7.widget.RecyclerView.Adapter} iterates through a list of objects
 * and relies on a "ViewHolder" implementation to handle view binding. The ViewHolder must extend
 * {@link android.support.v7.widget.RecyclerView.ViewHolder}.
 */
public abstract class AbstractRecyclerAdapter<T extends WLObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private Context mContext;
    private List<T> mItems;

    public AbstractRecyclerAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * Guards against binding when the list is null or empty; subclasses receive the item, not the
     * position.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!this.isEmpty()) {
            onBindViewHolder(holder, getItem(position));
        }
    }

    public abstract void onBindViewHolder(VH holder, T item);

    /**
     * {@inheritDoc}
     *
     * @return The size of the list or 0 if no list is set.
     */
    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Returns an object at a given position for this Adapter.
     *
     * @param position The position of the requested object.
     * @return The object.
     */
    public T getItem(int position) {
        // Returns null for an empty or null list; a position outside a non-empty list still
        // throws.
        return !this.isEmpty() ? mItems.get(position) : null;
    }

    /**
     * Throws NullPointerException if no list was ever set. Mutates the caller's list, since the
     * adapter holds that same reference.
     */
    public void insertItem(T wlObject, int position) {
        mItems.add(position, wlObject);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference without copying; later changes to the list by the caller show in the
     * adapter after the next notify.
     */
    public void swapObjects(List<T> data) {
        mItems = data;
        notifyDataSetChanged();
    }

    private boolean isEmpty() {
        return mItems == null || mItems.isEmpty();
    }

}
