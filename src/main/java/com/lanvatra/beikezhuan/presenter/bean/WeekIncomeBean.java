/*
 * This is built in code by its constructor, not parsed by Gson. Date and amount are stored
 * unchanged, so the caller formats them beforehand.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * One day of a week list: the date and that day's amount (income or valid visits), as text.
 */
public class WeekIncomeBean {

    public String mDate;
    public String mAmount;

    public WeekIncomeBean(String date, String amount) {
        this.mDate = date;
        this.mAmount = amount;
    }
}
