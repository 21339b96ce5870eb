/*
 * Gson fills one page: current page, last page, total and the list of hits. Each hit holds the
 * relation type, user id, total amount, a switch value and a nested user with name and avatar. All
 * of them stay strings.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Friend search result (level 1 and 2 users): a page of matching friends.
 */
public class SearchBean {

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

            // "1" first level friend, "2" second level
            @SerializedName("relation_type")
            public String mRelationType;
            @SerializedName("user_id")
            public String mUserId;
            /**
             * The amount is kept as the string sent.
             */
            @SerializedName("total_amount")
            public String mTotalAmount;
            /**
             * A string, not a boolean; compare it as text.
             */
            @SerializedName("is_switch")
            public String isSwitch;
            /**
             * Null when the JSON omits user.
             */
            @SerializedName("user")
            public UserBean mUser;

            public static class UserBean {
                @SerializedName("name")
                public String mName;
                @SerializedName("avatar")
                public String mAvatar;
            }
        }
    }
}
