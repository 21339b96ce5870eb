/*
 * Gson fills one page of recent withdrawals into mList for the scrolling notice. The paging fields
 * work as in the other list beans. Each DataBean gives the name, avatar, amount text, method title
 * and time of one withdrawal.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Latest withdrawals of all users, for the scrolling notice on the team tab.
 */
public class WithdrawalList {

    @SerializedName("list")
    public ListBean mList;

    /**
     * mTotal counts across pages. mData holds only this page.
     */
    public static class ListBean {

        @SerializedName("current_page")
        public int mCurrentPage;
        @SerializedName("last_page")
        public int mLastPage;
        @SerializedName("total")
        public int mTotal;
        @SerializedName("data")
        public List<DataBean> mData;

        /**
         * This is one withdrawal line. mAmount and mCreatedAt are server text, and mModeTitle is
         * the readable method name.
         */
        public static class DataBean {
            @SerializedName("name")
            public String mName;
            @SerializedName("avatar")
            public String mAvatar;
            @SerializedName("amount")
            public String mAmount;
            @SerializedName("mode_title")
            public String mModeTitle;
            @SerializedName("created_at")
            public String mCreatedAt;
        }
    }
}
