/*
 * Creates the WeChat API handle once and keeps it in a static field for the rest of the app.
 */
package unnamed;

import android.app.Application;

import com.doujia.myzq.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Set-up for the main (UI) process only.
 */
public class MainProcessInitializer {

    /**
     * Null until init has run, so every use of wxApi depends on init being called first.
     */
    public static IWXAPI wxApi;

    /**
     * Registers the app with WeChat, so sign-in and share requests are accepted.
     */
    public static void init(Application application) {
        String appId = application.getString(R.string.appID);
        wxApi = WXAPIFactory.createWXAPI(application, appId, true);
        wxApi.registerApp(appId);
    }
}
