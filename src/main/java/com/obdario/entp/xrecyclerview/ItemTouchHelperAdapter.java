/*
 * Lets an adapter react when an item is dismissed or moved.
 */
package com.obdario.entp.xrecyclerview;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
