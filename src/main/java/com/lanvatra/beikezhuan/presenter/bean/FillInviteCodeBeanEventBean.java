package com.lanvatra.beikezhuan.presenter.bean;

/**
 * Posted after an invite code was bound, so the screens can reload the user's level and menus.
 */
public class FillInviteCodeBeanEventBean {
}
