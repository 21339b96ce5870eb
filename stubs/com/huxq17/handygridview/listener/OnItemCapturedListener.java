// Stand-in for HandyGridView 1.x listener.OnItemCapturedListener: an item was picked up for dragging / put down again.
package com.huxq17.handygridview.listener;

import android.view.View;

public interface OnItemCapturedListener {
    void onItemCaptured(View v, int position);

    void onItemReleased(View v, int position);
}
