/*
 * Gson maps is_open to an int, 0 when absent, and tb_code to a raw string.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A code the app copies to the clipboard when is_open is 1.
 */
public class TbBushBean {

    @SerializedName("is_open")
    public int mIsOpen;
    @SerializedName("tb_code")
    public String mTbCode;
}
