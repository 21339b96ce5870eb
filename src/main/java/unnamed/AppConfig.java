/*
 * Holds the server base url and a few static flags that screens share.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;

/**
 * Server address and feature switches.
 */
public class AppConfig {

    /**
     * Used only when no application context is available yet.
     */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /** Whether the "install the app" task dialog may be offered before a moments share. */
    public static boolean installDialogEnabled = true;
    /** Whether the install dialog may be offered before a video share. */
    public static boolean shareEnabled = true;
    /** True while the install dialog is on screen. */
    public static boolean installDialogShowing = false;
    /** The feedback ("吐个槽") page. */
    public static String feedbackUrl = getBaseUrl() + "webview/feedback.html";

    /**
     * The system property "myzq.base_url" if set, else the string resource base_url. Always ends
     * in "/".
     */
    public static String getBaseUrl() {
        String url = System.getProperty("myzq.base_url");
        if (TextUtils.isEmpty(url)) {
            Context context = MyApplication.getContext();
            url = context != null ? context.getString(R.string.base_url) : DEFAULT_BASE_URL;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }
}
