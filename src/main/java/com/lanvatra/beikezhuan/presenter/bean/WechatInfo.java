/*
 * Gson fills nickname and openid by field name. Only nickname has a getter, so openid is read as
 * the field.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * The WeChat account bound for withdrawals; nickname is empty when none is bound.
 */
public class WechatInfo {

    public String nickname;
    public String openid;

    public String getNickname() {
        return nickname;
    }
}
