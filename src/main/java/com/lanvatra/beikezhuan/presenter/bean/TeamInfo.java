/*
 * Holds the team header for a partner. Gson copies each JSON key named in @SerializedName into its
 * m-prefixed public field. Every figure, including the three valid-visit counts and the team
 * number, is kept as the server's text, so it is shown without parsing.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Partner (level 1) team header.
 */
public class TeamInfo {

    @SerializedName("name")
    public String mName;
    @SerializedName("avatar")
    public String mAvatar;
    @SerializedName("team_name")
    public String mTeamName;
    @SerializedName("user_invite_code")
    public String mUserInviteCode;
    @SerializedName("today_valid_visit")
    public String mTodayValidVisit;
    @SerializedName("yesterday_valid_visit")
    public String mYesterdayValidVisit;
    @SerializedName("total_valid_visit")
    public String mTotalValidVisit;
    @SerializedName("team_title")
    public String mTeamTitle;
    @SerializedName("team_number")
    public String mTeamNumber;
}
