/*
 * Field names match the JSON keys directly, so no @SerializedName is needed. ListBean carries the
 * paging numbers and the records, and DataBean exposes each record through getters only.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

/**
 * One page of the user's income and expense records.
 */
public class IncomeDetailBean {

    public ListBean list;

    public static class ListBean {

        public int current_page;
        public int last_page;
        public int total;
        public int per_page;
        public List<DataBean> data;

        /**
         * The getters return the raw fields, and nothing is checked or converted on the way.
         */
        public static class DataBean {

            // 1 income, other values expense
            public int type;
            /**
             * The amount is kept as the string the server sent.
             */
            public String amount;
            /**
             * The timestamp stays an unparsed string.
             */
            public String created_at;
            /**
             * Holds the name and remark of the income kind; it is null when the JSON omits
             * gain_type.
             */
            public GainTypeBean gain_type;

            public int getType() {
                return type;
            }

            public String getAmount() {
                return amount;
            }

            public String getCreated_at() {
                return created_at;
            }

            public GainTypeBean getGain_type() {
                return gain_type;
            }

            public static class GainTypeBean {
                public String name;
                public String remark;

                public String getName() {
                    return name;
                }

                public String getRemark() {
                    return remark;
                }
            }
        }
    }
}
