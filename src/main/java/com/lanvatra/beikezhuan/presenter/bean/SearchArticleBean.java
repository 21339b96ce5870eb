/*
 * Gson maps one search hit by @SerializedName. Counts are ints, while price, duration and creation
 * time remain raw strings.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One article found by the article search.
 */
public class SearchArticleBean {

    @SerializedName("id")
    public int mId;
    @SerializedName("title")
    public String mTitle;
    // 1 article, 2 video
    @SerializedName("type")
    public int mType;
    @SerializedName("price")
    public String mPrice;
    @SerializedName("browse_number")
    public int mBrowseNumber;
    @SerializedName("browse_show")
    public int mBrowseShow;
    @SerializedName("video_time")
    public String mVideoTime;
    /**
     * An unparsed timestamp.
     */
    @SerializedName("created_at")
    public String mCreatedAt;
    /**
     * The list of cover paths; null when the JSON has no cover key.
     */
    @SerializedName("cover")
    public List<CoverBean> mCover;

    public static class CoverBean {
        @SerializedName("path")
        public String mPath;
    }
}
