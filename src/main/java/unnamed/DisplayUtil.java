/*
 * Adapts an activity's screen density so a fixed-width design fills the screen, reads the status
 * bar height, and lets content draw under a transparent status bar. setupDisplay rewrites the
 * density fields of the application's and the activity's display metrics in place. Every later dp
 * and sp conversion, including dp2px here, then uses the adapted values. It has to run before the
 * activity's views are inflated for them to pick it up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen helpers: status bar height, a transparent status bar, and density adaptation so that
 * layouts are drawn for a screen 360dp wide.
 */
public class DisplayUtil {

    public static final float DESIGN_WIDTH_DP = 360f;

    /**
     * Scales the activity's density so the screen is DESIGN_WIDTH_DP wide, keeping the user's font
     * scale.
     */
    public static void setupDisplay(Activity activity) {
        DisplayMetrics appMetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();
        // Recovers the user's font size setting as the ratio of the system's scaled density to its
        // density. A zero density would divide by zero, so the scale falls back to 1.
        float fontScale = systemMetrics.density == 0 ? 1f : systemMetrics.scaledDensity / systemMetrics.density;
        // Uses the shorter side so the result is the same in portrait and landscape. A size of
        // zero or less leaves all metrics unchanged.
        int width = Math.min(appMetrics.widthPixels, appMetrics.heightPixels);
        if (width <= 0) {
            return;
        }
        // A 1080 px short side gives density 3.0 and densityDpi 160 × 3 = 480. With a font scale
        // of 1.15 the scaled density is 3.45.
        float density = width / DESIGN_WIDTH_DP;
        float scaledDensity = density * fontScale;
        int densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);

        // Both metrics objects are written because resources reached through the application
        // context and through the activity each carry their own metrics.
        appMetrics.density = density;
        appMetrics.scaledDensity = scaledDensity;
        appMetrics.densityDpi = densityDpi;

        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = density;
        activityMetrics.scaledDensity = scaledDensity;
        activityMetrics.densityDpi = densityDpi;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own dimension by name. When it can't be found, 24 dp converted at
        // the current density is used instead.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return dp2px(context, 24);
    }

    /**
     * Draws the content under a transparent status bar.
     */
    public static void setTransparentStatusBar(Activity activity) {
        // From Lollipop on, the layout stretches behind the status bar and the bar is made
        // transparent. On KitKat only a translucent bar is available, and older versions are left
        // as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
