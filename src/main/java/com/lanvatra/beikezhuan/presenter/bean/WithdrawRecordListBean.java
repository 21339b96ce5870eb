/*
 * Gson fills one page of withdrawals by field name. list carries the paging numbers and the rows,
 * and each DataBean describes one withdrawal. Its getters return the raw fields, and the state
 * code picks the shown status.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

/**
 * One page of the user's withdrawals.
 */
public class WithdrawRecordListBean {

    public ListBean list;

    public static class ListBean {

        public int current_page;
        public int last_page;
        public int total;
        /**
         * per_page is the page size the server used. total counts all withdrawals, not just those
         * in data.
         */
        public int per_page;
        public List<DataBean> data;

        public static class DataBean {

            public int id;
            // "alipay" or "wechat"
            public String mode;
            /**
             * mode_title is the display text for mode, shown instead of the raw "alipay" or
             * "wechat" key.
             */
            public String mode_title;
            /**
             * This is a decimal string, shown as sent.
             */
            public String amount;
            // 0 in progress, 1 failed, 2 succeeded
            public int state;
            /**
             * remark is free text from the server and may be null or empty.
             */
            public String remark;
            public String created_at;
            // yyyy-MM-dd HH:mm:ss
            public String updated_at;

            public String getMode() {
                return mode;
            }

            public String getMode_title() {
                return mode_title;
            }

            public String getAmount() {
                return amount;
            }

            public int getState() {
                return state;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
