/*
 * Gson fills one answer to a team-list request: the two counts at the top level and one page of
 * member rows in mList. PartnerAdapter shows each DataBean of that page as a row and reads only
 * mValidVisit and the nested mFishUser from it.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's subordinates of a type (1 direct, 2 indirect), with both counts.
 */
public class TeamListBean {

    /**
     * mFirstNumber and mSecondNumber are both counts kept as text. They arrive with every page,
     * whichever type was asked for.
     */
    @SerializedName("first_number")
    public String mFirstNumber;
    @SerializedName("second_number")
    public String mSecondNumber;
    @SerializedName("list")
    public ListBean mList;

    /**
     * This is the paging envelope. mData holds only this page's rows, while mTotal counts rows
     * over all pages.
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
         * This is one subordinate row. mFishUser can be absent from the JSON, so PartnerAdapter
         * checks it for null before reading the avatar, name or time.
         */
        public static class DataBean {

            @SerializedName("fish_id")
            public int mFishId;
            /**
             * This is the contribution as text. PartnerAdapter adds the "元" suffix and shows
             * "0.00元" when it is empty.
             */
            @SerializedName("valid_visit")
            public String mValidVisit;
            @SerializedName("fish_user")
            public FishUserBean mFishUser;

            public static class FishUserBean {
                @SerializedName("avatar")
                public String mAvatar;
                @SerializedName("name")
                public String mName;
                @SerializedName("updated_at")
                public String mUpdated_at;
            }
        }
    }
}
