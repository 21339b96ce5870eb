/*
 * The constructor stores the name and the amount unchanged; the amount stays a string for display.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * New-user red packet granted at sign-in; the home page shows it once.
 */
public class RedPaperEvent {

    // 红包名称
    public String name;
    // 红包金额
    public String amount;

    public RedPaperEvent(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }
}
