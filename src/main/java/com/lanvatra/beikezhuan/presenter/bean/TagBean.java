/*
 * Gson maps an int switch and the channel list. Each channel has an id, a name and an is_change
 * int, all exposed through getters.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Channels (tags) of the article or video feed, with the customer-service switch (1 = shown).
 */
public class TagBean {

    /**
     * An int, 0 when absent.
     */
    @SerializedName("customer_service")
    public int mCustomerService;

    @SerializedName("list")
    public List<ListBean> mList;

    public static class ListBean {

        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        // 2 = fixed channel, always first
        @SerializedName("is_change")
        public int is_change;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the raw int and does not interpret it.
         */
        public int getIs_change() {
            return is_change;
        }
    }
}
