/*
 * Same paging shape as the member list: mCurrentPage, mLastPage, mTotal and mData. Totals sit
 * beside the page. Each member's nested user adds mUid, mUpdatedAt and mMasterRelationsCount to
 * avatar, name and phone.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of an owner's members for a tab (1 today, 2 yesterday, 3 all), with the tab totals.
 */
public class OwnerListBean {

    @SerializedName("total_valid_visit")
    public String mTotalValidVisit;
    /**
     * Parsed as an int, while mTotalValidVisit stays a string.
     */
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
            @SerializedName("valid_visit")
            public String mValidVisit;
            /**
             * Null when the JSON omits fish_user.
             */
            @SerializedName("fish_user")
            public FishUserBean mFishUser;

            public static class FishUserBean {
                @SerializedName("avatar")
                public String mAvatar;
                @SerializedName("name")
                public String mName;
                @SerializedName("uid")
                public String mUid;
                /**
                 * An unparsed timestamp string.
                 */
                @SerializedName("updated_at")
                public String mUpdatedAt;
                @SerializedName("mobile")
                public String mMobile;
                /**
                 * An int count that defaults to 0 when the key is missing.
                 */
                @SerializedName("master_relations_count")
                public int mMasterRelationsCount;
            }
        }
    }
}
