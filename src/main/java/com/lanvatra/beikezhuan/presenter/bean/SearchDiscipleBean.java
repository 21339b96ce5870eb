/*
 * Gson fills a page of members with the usual current page, last page and total. Each hit carries
 * mFishId, a visit value string and a nested user: name, avatar, update time, phone, uid, and
 * mMasterRelationsCount as an int.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Member search result (level 3 users): a page of matching members.
 */
public class SearchDiscipleBean {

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
             * Kept as an unparsed string.
             */
            @SerializedName("valid_visit")
            public String mValidVisit;
            /**
             * Null when fish_user is missing, so check it before reading the member's details.
             */
            @SerializedName("fish_user")
            public FishUserBean mFishUser;

            public static class FishUserBean {
                @SerializedName("name")
                public String mName;
                @SerializedName("avatar")
                public String mAvatar;
                // yyyy-MM-dd HH:mm:ss
                @SerializedName("updated_at")
                public String mUpdatedAt;
                @SerializedName("mobile")
                public String mMobile;
                @SerializedName("uid")
                public String mUid;
                /**
                 * 0 when the key is absent.
                 */
                @SerializedName("master_relations_count")
                public int mMasterRelationsCount;
            }
        }
    }
}
