/*
 * Holds menu visibility flags. Each boolean reads false when its key is absent, and only two of
 * them have getters, so the others are read as public fields.
 */
package com.lanvatra.beikezhuan.presenter.bean;

public class MenuShowBean {

    public boolean invite_record_menu;
    public boolean invite_perfect_menu;
    public boolean red_packet_menu;
    public int upload;

    public boolean isInvite_perfect_menu() {
        return invite_perfect_menu;
    }

    public boolean isInvite_record_menu() {
        return invite_record_menu;
    }

}
