/*
 * Gson maps each task's id, title, description, amount string, state and counters. Progress and
 * target are ints, for example 3 of 5 steps.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The red-packet tasks and how far the user got with each.
 */
public class TaskInfoBean {

    @SerializedName("list")
    public List<ListBean> mList;

    public static class ListBean {
        @SerializedName("id")
        public int mId;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("desc")
        public String mDesc;
        @SerializedName("amount")
        public String mAmount;
        // 0 not done, 1 done
        @SerializedName("state")
        public int mState;
        /**
         * A count compared against mTarget; both default to 0 when their keys are missing.
         */
        @SerializedName("progress")
        public int mProgress;
        @SerializedName("target")
        public int mTarget;
    }
}
