// Stand-in for the TMS SDK's preference store (btmsdkobf.SpDao), which is not served.
package btmsdkobf;

import android.content.Context;
import android.content.SharedPreferences;

public class SpDao {
    public final SharedPreferences prefs;

    public SpDao() {
        prefs = SdkEnv.getContext().getSharedPreferences("tms_sdk_sp", Context.MODE_PRIVATE);
    }
}
