/*
 * Callback for moving a list item between two positions.
 */
package com.lanranix.weightlog.ui.adapter;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
