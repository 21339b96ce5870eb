/*
 * Only extra_data is mapped and other keys are ignored. mExtraData is null when the key is absent,
 * so check it before reading the level or flag.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to binding an invite code: the user's new level and team-menu flag.
 */
public class FillInviteCodeBean {

    @SerializedName("extra_data")
    public ExtraDataBean mExtraData;

    public static class ExtraDataBean {
        @SerializedName("user_level")
        public int mUserLevel;
        @SerializedName("team_menu")
        public boolean mTeamMenu;
    }
}
