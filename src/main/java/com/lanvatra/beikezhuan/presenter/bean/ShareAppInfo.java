/*
 * Gson maps three lists, all of the same GroupBean type, plus download settings. Each GroupBean
 * carries the package name, the WeChat app id, a display name, a download URL, a picture and an
 * int jump value.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Share configuration: the apps (package -> WeChat app id) to share through, to friends (group)
 * or to moments (circle), and the download offer for helper apps.
 */
public class ShareAppInfo {

    @SerializedName("group")
    public List<GroupBean> mGroup;
    /**
     * Shares the GroupBean type with mGroup, so both lists are read the same way.
     */
    @SerializedName("circle")
    public List<GroupBean> mCircle;
    // helper apps the user already downloaded
    @SerializedName("user_download")
    public List<GroupBean> mUserDownload;
    @SerializedName("android_share")
    public String mAndroidShare;
    /**
     * An int flag that is 0 when the key is missing.
     */
    @SerializedName("download_is_open")
    public int mDownloadIsOpen;
    /**
     * The price stays a raw string.
     */
    @SerializedName("download_price")
    public String mDownloadPrice;

    public static class GroupBean {
        @SerializedName("bag_name")
        public String mBagName;
        @SerializedName("app_id")
        public String mAppId;
        @SerializedName("app_name")
        public String mAppName;
        @SerializedName("download_url")
        public String mDownloadUrl;
        @SerializedName("pic")
        public String mPic;
        /**
         * An int here, while JpushDefined uses a boolean jump.
         */
        @SerializedName("jump")
        public int mJump;
    }
}
