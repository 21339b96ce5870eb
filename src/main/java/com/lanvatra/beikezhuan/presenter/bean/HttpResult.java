/*
 * Generic envelope: code and message sit next to a payload of type T. Gson needs the full
 * parameterized type to build T; with the raw type, data becomes generic maps.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: {"code":..,"message":..,"data":..}. code 200 is success.
 */
public class HttpResult<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
