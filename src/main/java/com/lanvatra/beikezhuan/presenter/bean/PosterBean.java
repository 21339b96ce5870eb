/*
 * Field names equal the JSON keys, and Gson fills them by reflection. There are getters only and
 * no setters, and every value is an unparsed string.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * The user's invitation poster: invite link and the figures printed on it.
 */
public class PosterBean {

    public String url;
    public String nickname;
    public String today_time;
    public String money;
    public String designation;

    public String getUrl() {
        return url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToday_time() {
        return today_time;
    }

    public String getMoney() {
        return money;
    }

    public String getDesignation() {
        return designation;
    }
}
