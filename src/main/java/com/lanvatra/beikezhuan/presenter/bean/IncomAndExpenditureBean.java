/*
 * Maps one page of income and expense records: page metadata at the top level, and a list of
 * DataBean rows that can each point to a related recordable object and a gain_type object. Unlike
 * the paging fields in FriendInfo, every paging value here is a String, so page arithmetic needs a
 * null check and Integer.parseInt first; Gson reads numeric JSON into these fields as their
 * digits. Nested objects are null when their key is missing.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncomAndExpenditureBean {

    @SerializedName("current_page")
    public String mCurrentPage;
    @SerializedName("data")
    public List<DataBean> mData;
    @SerializedName("first_page_url")
    public String mFirstPageUrl;
    @SerializedName("from")
    public String mFrom;
    @SerializedName("next_page_url")
    public String mNextPageUrl;
    @SerializedName("path")
    public String mPath;
    @SerializedName("per_page")
    public String mPerPage;
    @SerializedName("prev_page_url")
    public String mPrevPageUrl;
    @SerializedName("to")
    public String mTo;

    public static class DataBean {

        @SerializedName("date")
        public String mDate;
        @SerializedName("withdrawal_money_id")
        public String mWithdrawal_money_id;
        @SerializedName("mode_title")
        public String mMode_title;
        /**
         * mRecordableType, mRecordableId and mRecordable describe one related object through three
         * keys. None of them is checked against the others, and mRecordable is null when the row
         * has no recordable.
         */
        @SerializedName("recordable_type")
        public String mRecordableType;
        /**
         * mRecordableId and mId are ints while most other ids here are strings. A fractional or
         * non-numeric value under these keys fails the whole parse, not just this row.
         */
        @SerializedName("recordable_id")
        public int mRecordableId;
        @SerializedName("recordable")
        public RecordableBean mRecordable;
        @SerializedName("gain_type_id")
        public String mGainTypeId;
        @SerializedName("id")
        public int mId;
        @SerializedName("out_biz_no")
        public String mOut_biz_no;
        @SerializedName("bill_number")
        public String mBill_number;
        @SerializedName("order_id")
        public String mOrder_id;
        @SerializedName("mode")
        public String mMode;
        @SerializedName("state")
        public String mState;
        @SerializedName("remark")
        public String mRemark;
        @SerializedName("type")
        public String mType;
        @SerializedName("user_id")
        public String mUserId;
        @SerializedName("amount")
        public String mAmount;
        @SerializedName("created_at")
        public String mCreatedAt;
        @SerializedName("updated_at")
        public String mUpdatedAt;
        @SerializedName("gain_type")
        public GainTypeBean mGainType;

        public static class RecordableBean {
            @SerializedName("id")
            public String mId;
            @SerializedName("state")
            public String mState;
            @SerializedName("title")
            public String mTitle;
            @SerializedName("type")
            public String mType;
            /**
             * cover must be a JSON array: a lone cover object sent without brackets fails to
             * parse, and an empty array yields an empty list.
             */
            @SerializedName("cover")
            public List<CoverBean> mCover;
            @SerializedName("video_time")
            public String mVideo_time;
            @SerializedName("share_desc")
            public String mShare_desc;
            @SerializedName("created_at")
            public String mCreated_at;
            @SerializedName("tag")
            public TagBean mTagBean;

            /**
             * A plain int read beside the nested tag object, whose own id is a String. The two are
             * not compared.
             */
            @SerializedName("tag_id")
            public int tag_id;


            public static class TagBean {
                @SerializedName("name")
                public String mTagName;
                @SerializedName("id")
                public String mid;
            }

            public static class CoverBean {
                @SerializedName("article_id")
                public String mArticle_id;
                @SerializedName("path")
                public String mPath;
                @SerializedName("id")
                public String mId;
            }
        }

        public static class GainTypeBean {

            @SerializedName("id")
            public String mId;
            @SerializedName("code")
            public String mCode;
            @SerializedName("name")
            public String mName;
            @SerializedName("remark")
            public String mRemark;


        }
    }
}
