/*
 * Gson fills one member's detail screen. The three top-level strings are the summary figures,
 * mList holds one dated entry per day for the recent-days view, and mUser holds the profile shown
 * above them. All amounts and dates stay as server text.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One member's details: contribution figures, the last seven days and the profile.
 */
public class UserDetailsBean {

    @SerializedName("today_valid_visit")
    public String mTodayValidVisit;
    @SerializedName("sum_valid_visit")
    public String mSumValidVisit;
    /**
     * This is a single total for the seven days, kept separate from the per-day values in mList.
     */
    @SerializedName("seven_valid_visit")
    public String mSevenValidVisit;
    /**
     * Each entry pairs a date string with that day's valid-visit figure, both as text.
     */
    @SerializedName("list")
    public List<ListBean> mList;
    @SerializedName("user")
    public UserBean mUser;

    public static class ListBean {
        @SerializedName("date")
        public String mDate;
        @SerializedName("valid_visit")
        public String mValidVisit;
    }

    public static class UserBean {
        @SerializedName("avatar")
        public String mAvatar;
        @SerializedName("name")
        public String mName;
        @SerializedName("uid")
        public String mUid;
        @SerializedName("last_login_date")
        public String mLastLoginDate;
        @SerializedName("mobile")
        public String mMobile;
        /**
         * This is the only numeric profile field here. A missing key leaves it 0.
         */
        @SerializedName("master_relations_count")
        public int mMasterRelationsCount;
    }
}
