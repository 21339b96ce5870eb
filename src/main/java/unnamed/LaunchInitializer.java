/*
 * Reads the user id stored under the "id" key through SpUtils and, when there is one, hands it to
 * CrashReport from Bugly.
 */
package unnamed;

import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Set-up once the main screen opens for a signed-in user.
 */
public class LaunchInitializer {

    /**
     * Tags crash reports with the signed-in user's id.
     */
    public static void init() {
        String userId = SpUtils.getString(MyApplication.getContext(), "id");
        // A missing or empty id leaves crash reports without a user id.
        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(MyApplication.getContext(), userId);
        }
    }
}
