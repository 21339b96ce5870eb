/*
 * Gson fills the paging numbers and the invited users by plain field names. Each DataBean exposes
 * name, phone, avatar and registration time through getters, all as unparsed strings.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

/**
 * One page of the users the signed-in user invited (with or without a first withdrawal).
 */
public class InviteUserBean {

    public ListBean list;

    public static class ListBean {

        public int current_page;
        public int last_page;
        public int total;
        public int per_page;
        public List<DataBean> data;

        public static class DataBean {

            public String name;
            /**
             * A string, so the number keeps any leading zeros or separators.
             */
            public String mobile;
            public String avatar;
            // yyyy-MM-dd HH:mm:ss
            public String created_at;

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
