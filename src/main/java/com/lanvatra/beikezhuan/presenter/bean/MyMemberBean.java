/*
 * Gson fills the totals, the member count and one nested page. Paging works as elsewhere: current
 * page, last page and total. Each DataBean holds mFishId, a visit count string and a nested user
 * object.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's members of a type, with the totals over all of them.
 */
public class MyMemberBean {

    /**
     * The total stays a string as sent, while mMemberCount is parsed as an int.
     */
    @SerializedName("total_valid_visit")
    public String mTotalValidVisit;
    @SerializedName("member_count")
    public int mMemberCount;
    @SerializedName("list")
    public ListBean mList;

    public static class ListBean {

        @SerializedName("current_page")
        public int mCurrentPage;
        @SerializedName("last_page")
        public int mLastPage;
        @SerializedName("total")
        public int mTotal;
        @SerializedName("data")
        public List<DataBean> mData;

        public static class DataBean {

            @SerializedName("fish_id")
            public int mFishId;
            /**
             * Per-member value kept as an unparsed string.
             */
            @SerializedName("valid_visit")
            public String mValidVisit;
            /**
             * Null when the JSON omits fish_user, so check it before reading avatar, name or
             * phone.
             */
            @SerializedName("fish_user")
            public FishUserBean mFishUser;

            public static class FishUserBean {
                @SerializedName("avatar")
                public String mAvatar;
                @SerializedName("name")
                public String mName;
                // yyyy-MM-dd HH:mm:ss
                @SerializedName("last_login_date")
                public String mLastLoginDate;
                @SerializedName("mobile")
                public String mMobile;
            }
        }
    }
}
