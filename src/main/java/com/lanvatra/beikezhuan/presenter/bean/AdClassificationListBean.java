package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

/**
 * Accessor names differ from the fields. getData returns the list field, a ListBean, and its
 * getList returns the data field.
 */
public class AdClassificationListBean {
    /**
     * list : []
     */

    public ListBean list;

    public ListBean getData() {
        return list;
    }

    @Override
    public String toString() {
        return "AdClassificationListBean{" +
                "list=" + list +
                '}';
    }

    public static class ListBean {
        public int total;
        public List<AdClassificationBean> data;

        public List<AdClassificationBean> getList() {
            return data;
        }

        /**
         * total is held separately from data, and nothing here keeps it equal to the list size.
         */
        public int getTotal() {
            return total;
        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "total=" + total +
                    ", data=" + data +
                    '}';
        }

        public static class AdClassificationBean {
            public String name;
            public String img;
            public int id;

            /**
             * These read id, name and img. id has no setter.
             */
            public int getAdCfId() {
                return id;
            }

            public String getAdCfName() {
                return name;
            }

            public String getAdCfPicUrl() {
                return img;
            }

            public void setAdCfName(String adCfName) {
                this.name = adCfName;
            }

            public void setAdCfPicUrl(String adCfPicUrl) {
                this.img = adCfPicUrl;
            }

            @Override
            public String toString() {
                return "AdClassificationBean{" +
                        "adCfName='" + name + '\'' +
                        ", adCfPicUrl='" + img + '\'' +
                        ", adCfId=" + id +
                        '}';
            }
        }
    }
}
