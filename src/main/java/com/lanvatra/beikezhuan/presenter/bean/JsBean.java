/*
 * Gson builds the object through the implicit no-arg constructor, so mId's initial -1 remains when
 * the page's JSON omits id.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Video page data handed over by the page's script (jsCallAndroidArgs).
 */
public class JsBean {

    // -1 when the page sent no id
    @SerializedName("id")
    public int mId = -1;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("share_desc")
    public String mShareDesc;
    @SerializedName("path")
    public String mPath;
}
