/*
 * Gson fills both fields by field name. balance is text like the other amounts, and pop is 0 when
 * the key is missing.
 */
package com.lanvatra.beikezhuan.presenter.bean;

/**
 * Answer to a withdrawal: pop 1 asks the app to show the customer-service dialog.
 */
public class WithdrawalBean {

    public int pop;
    public String balance;
}
