/*
 * Maps a paged list of related users. The top level holds counts and a ListBean, which carries
 * page numbers, page URLs and one page of DataBean rows, each with a nested UserBean. Ids in
 * DataBean are Strings while UserBean.mId is an int, so matching the two needs a conversion. Gson
 * reads a JSON number into a String field as its text, so a DataBean id parses whether it is sent
 * quoted or not.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendInfo {

    @SerializedName("disciple_num")
    public int disciple_num;

    @SerializedName("today_tribute")
    public String today_tribute;

    @SerializedName("list")
    public ListBean mList;

    public static class ListBean {

        /**
         * Page URLs are stored as given and stay null when the key is absent or null. The int page
         * counters read 0 in that case instead.
         */
        @SerializedName("last_page_url")
        public String mLastPageUrl;
        @SerializedName("prev_page_url")
        public String mPrevPageUrl;
        @SerializedName("from")
        public int mFrom;
        @SerializedName("current_page")
        public int mCurrentPage;
        @SerializedName("last_page")
        public int mLastPage;
        @SerializedName("total")
        public int mTotal;
        @SerializedName("per_page")
        public int mPerPage;
        @SerializedName("to")
        public int mTo;
        @SerializedName("path")
        public String mPath;
        @SerializedName("next_page_url")
        public String mNextPageUrl;
        @SerializedName("first_page_url")
        public String mFirstPageUrl;

        @SerializedName("data")
        public List<DataBean> mData;

        public static class DataBean {


            @SerializedName("master_id")
            public String mMasterId;
            @SerializedName("total_amount")
            public String mTotalAmount;
            @SerializedName("id")
            public String mId;
            @SerializedName("relation_type")
            public String mRelationType;
            @SerializedName("user_id")
            public String mUserId;
            @SerializedName("user")
            public UserBean mUser;

            /**
             * Text, not a boolean, so callers compare its string value. Gson turns a JSON true
             * into the string "true" here.
             */
            @SerializedName("is_switch")
            public String isSwitch;

            public static class UserBean {
                @SerializedName("avatar")
                public String mAvatar;
                @SerializedName("name")
                public String mName;
                @SerializedName("id")
                public int mId;
            }
        }
    }
}
