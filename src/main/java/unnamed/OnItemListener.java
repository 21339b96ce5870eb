/*
 * Receives clicks and long clicks on a list item, with its view and position.
 */
package unnamed;

import android.view.View;

public interface OnItemListener {
    void onItemClick(View view,int position);
    void onItemLongClick(View view,int position);
}
