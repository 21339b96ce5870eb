/*
 * Gson maps the sign-in answer: the user id, the token, and extra_data holding the level, the
 * team-menu flag and an optional red packet.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the phone + password sign-in.
 */
public class MzLoginWithPasswordUserInfoBean {

    /**
     * The user id arrives as a string.
     */
    @SerializedName("user_id")
    public String mUser_id;
    // sign-in token, sent back in the "token" header
    @SerializedName("token")
    public String token;
    @SerializedName("extra_data")
    public ExtraDataBean mExtraData;

    public static class ExtraDataBean {
        /**
         * Primitive fields default to 0 and false when their keys are missing.
         */
        @SerializedName("user_level")
        public int mUserLevel;
        @SerializedName("team_menu")
        public boolean mTeamMenu;
        // null when no new-user red packet is due
        @SerializedName("red_packet")
        public RedPacketBean mRedPacket;

        public static class RedPacketBean {
            /**
             * Amount and name stay strings as sent.
             */
            @SerializedName("amount")
            public String mAmount;
            @SerializedName("red_packet_name")
            public String mRedPacketName;
        }
    }
}
