/*
 * Gson maps the share link and a nested status object. mShareStatBean is null when share_stat is
 * missing, so canShare cannot be read then.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's share link of one article or video.
 */
public class ShareUrlBean {

    @SerializedName("share_url")
    public String mShareUrl;
    @SerializedName("share_stat")
    public ShareStatBean mShareStatBean;

    public static class ShareStatBean {
        // false when the share limit is reached; url then explains
        @SerializedName("can_share")
        public boolean canShare;
        /**
         * A raw URL string, read together with canShare.
         */
        @SerializedName("url")
        public String url;
    }
}
