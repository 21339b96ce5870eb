/*
 * Gson fills one page of the people under a chosen team member into mList. The paging fields work
 * as in TeamListBean. Each DataBean carries the person's own profile and figures plus two small
 * nested objects: the superior's real name and the display name of the user level.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the subordinates of one team member.
 */
public class TeamMemberInfo {

    @SerializedName("list")
    public ListBean mList;

    /**
     * mCurrentPage and mLastPage give the page position. mTotal counts rows across all pages, not
     * just those in mData.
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

        public static class DataBean {

            @SerializedName("id")
            public int mId;
            @SerializedName("avatar")
            public String mAvatar;
            @SerializedName("name")
            public String mName;
            /**
             * Unlike TeamInfo.mTeamNumber, this count is parsed as an int. A non-numeric value in
             * the JSON makes Gson fail the whole parse.
             */
            @SerializedName("team_number")
            public int mTeamNumber;
            @SerializedName("total_valid_visit")
            public String mTotalValidVisit;
            @SerializedName("created_at")
            public String mCreatedAt;
            // the member whose subordinates these are
            @SerializedName("superior")
            public SuperiorBean mSuperior;
            /**
             * This carries the level's display name as text, not the numeric level used in
             * TeamMenu and UserInfoBean.
             */
            @SerializedName("user_level")
            public UserLevelBean mUserLevel;

            /**
             * Only true_name is mapped. Any other keys the server sends for the superior are
             * ignored by Gson.
             */
            public static class SuperiorBean {
                @SerializedName("true_name")
                public String mTrueName;
            }

            public static class UserLevelBean {
                @SerializedName("name")
                public String mName;
            }
        }
    }
}
