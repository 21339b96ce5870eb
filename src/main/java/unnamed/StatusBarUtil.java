/*
 * Turns a placeholder view into a status-bar-sized strip of the given colour.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the placeholder view that stands under a transparent status bar.
 */
public class StatusBarUtil {

    /**
     * Gives the view the status bar's height and the given background colour.
     */
    public static void setStatusBarView(View view, int color, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet placed in a layout has no params, so new ones are made to fill the width;
        // for example, height 60 gives MATCH_PARENT by 60.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
        view.setBackgroundColor(color);
    }
}
