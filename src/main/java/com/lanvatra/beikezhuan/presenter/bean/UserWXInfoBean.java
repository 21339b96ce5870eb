/*
 * Gson fills the answer to a WeChat sign-in. It holds the WeChat account's id, avatar and
 * nickname, the linked user id and token, and, in mExtraData, the same level and team-menu pair as
 * TeamMenu plus an optional red-packet prize. The empty user id and token tell the caller that no
 * user is linked yet.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the WeChat sign-in: the WeChat profile, the linked user (if any) and the token.
 */
public class UserWXInfoBean {

    // the WeChat account's id on the server
    @SerializedName("id")
    public String mId;
    // empty when no user is linked to this WeChat account yet
    @SerializedName("user_id")
    public String mUserId;
    @SerializedName("headimgurl")
    public String mHeadimgurl;
    @SerializedName("nickname")
    public String mNickname;
    // sign-in token; empty until a user is linked
    @SerializedName("token")
    public String token;
    /**
     * mExtraData carries the extra payload that comes with a sign-in.
     */
    @SerializedName("extra_data")
    public ExtraDataBean mExtraData;

    /**
     * mUserLevel and mTeamMenu mirror TeamMenu, so a fresh sign-in can set up the team tab without
     * a separate request.
     */
    public static class ExtraDataBean {
        @SerializedName("user_level")
        public int mUserLevel;
        @SerializedName("team_menu")
        public boolean mTeamMenu;
        @SerializedName("red_packet")
        public RedPacketBean mRedPacket;

        /**
         * The red-packet amount is text and comes with the display name of the packet.
         */
        public static class RedPacketBean {
            @SerializedName("amount")
            public String mAmount;
            @SerializedName("red_packet_name")
            public String mRedPacketName;
        }
    }
}
