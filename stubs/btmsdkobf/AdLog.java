// Stand-in for the TMS SDK's log helper (btmsdkobf.AdLog), which is not served.
package btmsdkobf;

import android.util.Log;

public class AdLog {
    public static void log(String tag, String msg) {
        Log.d("TMS-" + tag, String.valueOf(msg));
    }
}
