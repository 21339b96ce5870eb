/*
 * Gson maps two lists of name and WeChat app id pairs; a list stays null when its key is missing.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Browsers that can share, by app name, with their WeChat app ids.
 */
public class ShareBrowser {

    @SerializedName("circle")
    public List<GroupBean> mCircle;
    @SerializedName("group")
    public List<GroupBean> mGroup;

    public static class GroupBean {
        @SerializedName("app_name")
        public String mAppName;
        @SerializedName("app_id")
        public String mAppId;
    }
}
