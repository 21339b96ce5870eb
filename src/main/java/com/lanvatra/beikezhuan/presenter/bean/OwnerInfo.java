/*
 * Flat Gson mapping: every figure is a string except mCustomerNumber, which is an int and 0 when
 * absent.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Owner (level 2) team header: announcement, contribution and customer figures.
 */
public class OwnerInfo {

    @SerializedName("announcement")
    public String mAnnouncement;
    @SerializedName("total_valid_visit")
    public String mTotalValidVisit;
    @SerializedName("new_customer")
    public String mNewCustomer;
    @SerializedName("active_customer")
    public String mActiveCustomer;
    @SerializedName("customers")
    public String mCustomers;
    @SerializedName("customer_number")
    public int mCustomerNumber;
    @SerializedName("pond_owner_banner")
    public String mPondOwnerBanner;
}
