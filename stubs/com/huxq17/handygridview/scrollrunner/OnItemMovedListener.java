// Stand-in for HandyGridView 1.x scrollrunner.OnItemMovedListener: implemented by the grid's adapter to reorder its data.
package com.huxq17.handygridview.scrollrunner;

public interface OnItemMovedListener {
    /**
     * Move the item at from to to in the adapter's data.
     */
    void onItemMoved(int from, int to);

    /**
     * A fixed item can neither be dragged nor be displaced.
     */
    boolean isFixed(int position);
}
