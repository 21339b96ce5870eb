/*
 * Gson maps the "list" array to mData. Each entry's mJumpContent is read together with mJumpType.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pictures of one module (banner, pop-up, red packet, posters ...) with where a tap leads.
 */
public class PictureBean {

    @SerializedName("list")
    public List<DataBean> mData;

    public static class DataBean {

        @SerializedName("url")
        public String mUrl;
        // 1 article/video, 2 web page, 3 bottom tab
        @SerializedName("jump_type")
        public int mJumpType;
        /**
         * A raw string whose meaning depends on mJumpType.
         */
        @SerializedName("jump_content")
        public String mJumpContent;
        // 1 article, 2 video
        @SerializedName("type")
        public int mType;
        /**
         * An int flag, 0 when absent.
         */
        @SerializedName("is_user_upload")
        public int mIsUserUpload;
    }
}
