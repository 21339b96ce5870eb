/*
 * Gson fills this by field name because there are no @SerializedName annotations. The snake_case
 * field names must therefore match the JSON keys exactly. The getters just return the raw fields.
 * read_amount, has_master and user have no getter and are read directly.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * The signed-in user's profile and money figures. Amounts are text ("12.50").
 */
public class UserInfoBean {

    public String id;
    public String uid;
    public String name;
    public String mobile;
    public String avatar;
    /**
     * Like the other amounts it is a decimal string, so it must be parsed (for example with
     * BigDecimal) before any arithmetic.
     */
    public String balance;
    public String user_invite_code;
    // 1 partner, 2 owner, 3 fission
    public int level;
    public String today_amount;
    public String all_money;
    public String read_amount;
    /**
     * When false, user may be missing or null, so callers should test this flag before reading
     * user.
     */
    public boolean has_master;
    // the master, when has_master
    public User user;

    /**
     * This is the master's short profile: id, name, phone and avatar, all as text.
     */
    public static class User {
        public String uid;
        public String name;
        public String mobile;
        public String avatar;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBalance() {
        return balance;
    }

    public String getUser_invite_code() {
        return user_invite_code;
    }

    public int getLevel() {
        return level;
    }

    public String getToday_amount() {
        return today_amount;
    }

    public String getAll_money() {
        return all_money;
    }
}
