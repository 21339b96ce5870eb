/*
 * Converts pixels to dp by dividing by the current density: 90 px at density 3 gives 30.
 */
package unnamed;

import android.content.Context;

public class DensityUtils {

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
