/*
 * Gson maps the totals and the per-day list through @SerializedName. Every amount stays a string
 * exactly as sent, so nothing here rounds or parses it. ListBean pairs a date string with that
 * day's amount.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's income totals by kind and the last seven days.
 */
public class CumulativeIncomeBean {

    @SerializedName("read_amount")
    public String mReadAmount;
    @SerializedName("forward_amount")
    public String mForwardAmount;
    @SerializedName("reward")
    public String mReward;
    @SerializedName("seven_amount")
    public String mSevenAmount;
    @SerializedName("list")
    public List<ListBean> mList;

    public static class ListBean {
        @SerializedName("date")
        public String mDate;
        @SerializedName("today_amount")
        public String mTodayAmount;
    }
}
