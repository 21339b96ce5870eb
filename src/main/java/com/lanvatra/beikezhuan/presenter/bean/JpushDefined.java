/*
 * Gson reads a push extra into two key/package pairs and a flag. The key and package strings stay
 * unsplit, and jump is false when the JSON omits it.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Extra of a "切换分享" push: comma separated keys and the package names that go with them.
 */
public class JpushDefined {

    @SerializedName("group_key")
    public String groupKey;
    @SerializedName("group_package_name")
    public String groupPackageName;
    @SerializedName("circle_key")
    public String circleKey;
    @SerializedName("circle_package_name")
    public String circlePackageName;
    @SerializedName("jump")
    public boolean jump;
}
