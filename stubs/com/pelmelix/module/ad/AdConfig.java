// Stand-in for the TMS/pelmelix SDK ad request (com.pelmelix.module.ad.AdConfig), which is not served.
package com.pelmelix.module.ad;

import android.os.Bundle;

public class AdConfig {
    /** The ad position (scene) asked for. */
    public enum BUSINESS {
        COIN_VIDEO_EXIT,
        COIN_DOWNLOAD_APP_AD
    }

    /** Keys of the request bundle. */
    public enum AD_KEY {
        AD_NUM,
        AD_CHANNEL_NO
    }

    public final BUSINESS business;
    public final Bundle bundle;

    public AdConfig(BUSINESS business, Bundle bundle) {
        this.business = business;
        this.bundle = bundle != null ? bundle : new Bundle();
    }
}
