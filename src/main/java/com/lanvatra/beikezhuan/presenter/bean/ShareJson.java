/*
 * No annotations, so Gson writes the keys url, title, description and img exactly as named.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * Web page share content; serialized into the share.html link for browser channels.
 */
public class ShareJson {

    public String url;
    public String title;
    public String description;
    public String img;
}
