/*
 * Reads either of two payload shapes into the same fields. Each @SerializedName alternate lets
 * Gson fill a field from either key, so "today_tribute": "3.20" lands in mTodayValidVisit just as
 * "today_valid_visit" would. mLastSevenValidVisit has no alternate and stays null for the second
 * shape. Serialization always writes the primary key.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CumulativeContributionBean {

    @SerializedName(value = "seven_valid_visit", alternate = "lately_total_tribute")
    public String mSevenValidVisit;

    @SerializedName(value = "today_valid_visit", alternate = "today_tribute")
    public String mTodayValidVisit;

    @SerializedName(value = "total_valid_visit", alternate = "total_tribute")
    public String mTotalValidVisit;

    @SerializedName(value = "yes_valid_visit", alternate = "yesterday_tribute")
    public String mYesValidVisit;

    @SerializedName("last_seven_valid_visit")
    public String mLastSevenValidVisit;

    /**
     * An array under either "list" or "lately_list" fills mList. If one payload carries both keys,
     * the one read last wins.
     */
    @SerializedName(value = "list", alternate = "lately_list")
    public List<ListBean> mList;

    public static class ListBean {

        @SerializedName("date")
        public String mDate;
        @SerializedName("valid_visit")
        public String mValidVisit;

    }
}
