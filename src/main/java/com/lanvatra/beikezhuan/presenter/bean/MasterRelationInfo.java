/*
 * Maps tribute counts, rates and a nested user summary. Rates and tribute amounts are kept as
 * strings and only mDiscipleNum is an int, so a rate such as "0.1" must be parsed before use.
 * mUser is null when the user key is missing.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

public class MasterRelationInfo {

    @SerializedName("disciple_num")
    public int mDiscipleNum;

    @SerializedName("grand_master_tribute_rate")
    public String mGrandMasterTributeRate;

    @SerializedName("today_tribute")
    public String mTodayTribute;

    @SerializedName("total_tribute")
    public String mTotalTribute;

    @SerializedName("master_tribute_rate")
    public String mMasterTributeRate;

    @SerializedName("yesterday_tribute")
    public String mYesterdayTribute;

    @SerializedName("user")
    public UserBean mUser;

    @SerializedName("last_week_tribute")
    public String mLastWeekTribute;


    public static class UserBean {

        @SerializedName("user_invite_code")
        public String mUserInviteCode;
        @SerializedName("name")
        public String mName;
        @SerializedName("avatar")
        public String mAvatar;
        @SerializedName("mobile")
        public String mMobile;
    }
}
