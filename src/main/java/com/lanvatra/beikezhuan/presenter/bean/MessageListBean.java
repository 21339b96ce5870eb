/*
 * Maps a paged message list: the root wraps a ListBean holding page numbers and a list of DataBean
 * messages. There are no setters, so values come from a reflection-based mapper or direct field
 * writes. Each level's toString builds its text from the level below it, so printing the root
 * prints every message.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

public class MessageListBean {

    public ListBean list;

    public ListBean getList() {
        return list;
    }

    @Override
    public String toString() {
        // String concatenation calls list.toString(), and it prints "null" for a missing list
        // instead of throwing.
        return "MessageListBean{" +
                "list=" + list +
                '}';
    }

    public static class ListBean {

        /**
         * Page numbers are ints, so an absent key reads 0. Only current_page, from and last_page
         * are kept, with no total or per-page count.
         */
        public int current_page;
        public int from;
        public int last_page;
        public List<DataBean> data;

        public int getCurrent_page() {
            return current_page;
        }

        public int getFrom() {
            return from;
        }

        public int getLast_page() {
            return last_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "current_page=" + current_page +
                    ", from=" + from +
                    ", last_page=" + last_page +
                    ", data=" + data +
                    '}';
        }

        public static class DataBean {

            public int id;
            public String title;
            public String message;
            /**
             * A raw int with no constants here. message_content and message_url are plain strings.
             */
            public int message_type;
            public String message_content;
            public String message_url;
            public String created_at;

            public String getCreated_at() {
                return created_at;
            }

            public int getId() {
                return id;
            }

            public String getMessage() {
                return message;
            }

            public String getMessage_content() {
                return message_content;
            }

            public int getMessage_type() {
                return message_type;
            }

            public String getMessage_url() {
                return message_url;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Quotes title and message but not message_content or message_url, and leaves out
             * created_at, so log output does not show when a message was created.
             */
            @Override
            public String toString() {
                return "DataBean{" +
                        "id=" + id +
                        ", title='" + title + '\'' +
                        ", message='" + message + '\'' +
                        ", message_type=" + message_type +
                        ", message_content=" + message_content +
                        ", message_url=" + message_url +
                        '}';
            }
        }
    }
}
