package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

/**
 * Keeps the trans_url list by reference. The setter stores it and the getter returns that same
 * list.
 */
public class AdShareUrlListBean {

    public List<String> trans_url;

    public List<String> getTrans_url() {
        return trans_url;
    }

    public void setTrans_url(List<String> trans_url) {
        this.trans_url = trans_url;
    }

    @Override
    public String toString() {
        return "AdShareUrlListBean{" +
                "trans_url=" + trans_url +
                '}';
    }
}
