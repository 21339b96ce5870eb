/*
 * Gson fills the four fields from the url, title, desc and img keys. Any key absent from the JSON
 * leaves its field null.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An invitation web page to share: link, title, description and thumbnail.
 */
public class TeamShareUrlBean {

    @SerializedName("url")
    public String mUrl;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("desc")
    public String mDesc;
    @SerializedName("img")
    public String mImg;
}
