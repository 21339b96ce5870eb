/*
 * Maps a task that has a title and four fixed sub_share slots, plus a tribute_reward array. The
 * slots and the array elements all use the same title-and-desc type, SubShare1Bean. A slot whose
 * key is absent stays null, and an absent array leaves mTributeReward null rather than empty.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FissionTipInfo {

    @SerializedName("task")
    public TaskBean mTask;

    @SerializedName("tribute_reward")
    public List<TaskBean.SubShare1Bean> mTributeReward;

    public static class TaskBean {
        @SerializedName("sub_share_1")
        public SubShare1Bean mSubShare1;

        @SerializedName("sub_share_2")
        public SubShare1Bean mSubShare2;

        @SerializedName("sub_share_3")
        public SubShare1Bean mSubShare3;

        @SerializedName("sub_share_4")
        public SubShare1Bean mSubShare4;

        @SerializedName("title")
        public String mTitle;

        public static class SubShare1Bean {

            @SerializedName("title")
            public String mTitle;
            @SerializedName("desc")
            public String mDesc;
        }
    }
}
