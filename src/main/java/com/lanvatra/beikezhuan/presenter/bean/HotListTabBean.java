/*
 * Plain holder for a tab's display name and its type string, with getters and setters. Nothing
 * here checks the type value.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * A hot list tab: its title and the list type sent to the server ("today", "week", "month").
 */
public class HotListTabBean {

    public String name;
    public String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
