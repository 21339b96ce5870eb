/*
 * Hooks into AgentWeb's settings step. After the library applies its defaults, toSetting widens
 * the viewport, fits pages to the screen and appends an app marker to the user agent.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.IAgentWebSettings;

/**
 * WebView settings of the app's web pages: AgentWeb's defaults, pages fitted to the screen width
 * and the app named in the user agent (the server's pages tell the app from a browser by it).
 */
public class AgentWebSettingsImpl extends AbsAgentWebSettings {

    public final Activity activity;

    public AgentWebSettingsImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        // Runs the library's setup first, so the overrides below are applied on top of its
        // defaults rather than replaced by them.
        super.toSetting(webView);
        WebSettings settings = getWebSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Appends to the WebView's existing agent string rather than replacing it, so the
        // browser's own identification is kept.
        settings.setUserAgentString(settings.getUserAgentString() + " myzq_android");
        return this;
    }
}
