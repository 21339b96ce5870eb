package com.lanvatra.beikezhuan.presenter.bean;

/**
 * Holder for the account and real name. Both stay null until set.
 */
public class AlipayBean {

    public String alipay_account;
    public String true_name;

    public String getAlipay_account() {
        return alipay_account;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }
}
