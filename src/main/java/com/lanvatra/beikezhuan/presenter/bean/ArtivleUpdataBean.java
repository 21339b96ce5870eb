/*
 * Gson fills the public fields from the server JSON, matched through @SerializedName. Paging comes
 * from mCurrentPage and mLastPage, with mTotal counting all items. Each ListBean holds one
 * article's id, state, title, price, read count and covers.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the articles the user uploaded.
 */
public class ArtivleUpdataBean {

    @SerializedName("current_page")
    public int mCurrentPage;
    @SerializedName("last_page")
    public int mLastPage;
    @SerializedName("total")
    public int mTotal;
    @SerializedName("data")
    public List<ListBean> mList;

    public static class ListBean {

        @SerializedName("id")
        public int mId;
        // 0 under review, 1 online, 2 rejected
        @SerializedName("state")
        public int mState;
        @SerializedName("title")
        public String mTitle;
        /**
         * The price is kept as the string the server sent and is never parsed here.
         */
        @SerializedName("price")
        public String mPrice;
        @SerializedName("browse_number")
        public int mBrowseNumber;
        /**
         * Each CoverBean holds only a path; the list stays null when the JSON has no cover key.
         */
        @SerializedName("cover")
        public List<CoverBean> mCover;

        public static class CoverBean {
            @SerializedName("path")
            public String mPath;
        }
    }
}
