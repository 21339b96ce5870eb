/*
 * Without @SerializedName, Gson matches the JSON keys to these exact field names. LastSpecificBean
 * entries carry values only and have no labels.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

/**
 * Line chart data: this period's points with labels, and the previous period's values.
 */
public class ChartBean {

    public List<SpecificBean> specific;
    public List<LastSpecificBean> lastSpecific;

    public static class SpecificBean {
        public String x_data;
        public int y_data;
    }

    public static class LastSpecificBean {
        public int y_data;
    }
}
