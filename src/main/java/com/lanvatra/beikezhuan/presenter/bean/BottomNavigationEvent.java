/*
 * Carries one tab key string to the event's receiver; the constructor only stores it.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * Asks MainActivity to switch its bottom tab: "bottomnavigationcurrentposition_home|video|team|mine".
 */
public class BottomNavigationEvent {

    public String BottomNavigationCurrentPosition;

    public BottomNavigationEvent(String position) {
        this.BottomNavigationCurrentPosition = position;
    }
}
