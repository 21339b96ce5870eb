/*
 * Gson fills both fields from user_level and team_menu. Missing keys leave 0 and false, and 0
 * matches none of the listed levels.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's level (1 partner, 2 owner, 3 fission) and whether the team tab shows.
 */
public class TeamMenu {

    @SerializedName("user_level")
    public int mUserLevel;
    @SerializedName("team_menu")
    public boolean mTeamMenu;
}
