/*
 * Maps details for one sub-user together with tribute totals and a task list. Money values are
 * text, while uid, id and each task's state are ints that read 0 when absent. A missing
 * sub_user_info or task_list key leaves that field null.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendInfoBean {

    @SerializedName("sub_user_info")
    public SubUserInfoBean mSubUserInfo;
    @SerializedName("total_sub_share_amount")
    public String mTotalSubShareAmount;
    @SerializedName("today_tribute")
    public String mTodayTribute;
    @SerializedName("yesterday_tribute")
    public String mYesterdayTribute;
    @SerializedName("total_tribute")
    public String mTotalTribute;
    @SerializedName("task_list")
    public List<TaskListBean> mTaskList;

    public static class SubUserInfoBean {

        /**
         * mUid and mId come from separate keys, and nothing here ties them together.
         */
        @SerializedName("uid")
        public int mUid;
        @SerializedName("name")
        public String mName;
        @SerializedName("last_login_date")
        public String mLastLoginDate;
        @SerializedName("mobile")
        public String mMobile;
        @SerializedName("avatar")
        public String mAvatar;
        @SerializedName("id")
        public int mId;
    }

    public static class TaskListBean {

        @SerializedName("title")
        public String mTitle;
        @SerializedName("state")
        public int mState;
        @SerializedName("amount")
        public String mAmount;
    }
}
