// Stand-in for the TMS SDK's environment holder (btmsdkobf.SdkEnv), which is not served. Nothing in
// the app initializes the SDK, so the context is the running application, found as the platform does.
package btmsdkobf;

import android.content.Context;

public class SdkEnv {
    private static Context context;

    public static synchronized Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                AdLog.log("SdkEnv", "no application: " + e);
            }
        }
        return context;
    }
}
