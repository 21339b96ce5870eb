/*
 * Maps a list of amount options plus a customer-service descriptor. Each ListBean mixes server
 * keys with a selected flag, and setSelected is the only method in this class that changes that
 * flag. The flag starts false on each freshly parsed item unless the payload itself has a selected
 * key.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

public class MoneyListBean {

    public CustomerService customer_service;

    /**
     * A nested descriptor with only a name and an int type, read directly as public fields since
     * it has no accessors.
     */
    public static class CustomerService {
        public String cs_name;
        public int type;
    }

    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * amount stays text, while condition, limit_times and state are raw ints that read 0 when
         * absent.
         */
        public String amount;
        public int condition;
        public String condition_title;
        public int id;
        public int limit_times;
        public String amount_title;
        public int state;

        /**
         * selected has no transient modifier, so Gson also reads it from a "selected" JSON key and
         * writes it back out. Serializing an option therefore sends the current flag along with
         * it.
         */
        public boolean selected;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getCondition() {
            return condition;
        }

        public void setCondition(int condition) {
            this.condition = condition;
        }

        public String getCondition_title() {
            return condition_title;
        }

        public void setCondition_title(String condition_title) {
            this.condition_title = condition_title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLimit_times() {
            return limit_times;
        }

        public void setLimit_times(int limit_times) {
            this.limit_times = limit_times;
        }

        public String getAmount_title() {
            return amount_title;
        }

        public void setAmount_title(String amount_title) {
            this.amount_title = amount_title;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
