/*
 * Holds four invite totals with plain getters and setters. The two amounts and
 * first_withdrawal_num are strings taken as sent, while invite_num is an int that reads 0 when its
 * key is absent. No field is computed from another.
 */
package com.lanvatra.beikezhuan.presenter.bean;

public class InviteAwardBean {

    public String total_get_amount;
    public String total_not_amount;
    public String first_withdrawal_num;
    public int invite_num;

    public String getTotal_get_amount() {
        return total_get_amount;
    }

    public void setTotal_get_amount(String total_get_amount) {
        this.total_get_amount = total_get_amount;
    }

    public String getTotal_not_amount() {
        return total_not_amount;
    }

    public void setTotal_not_amount(String total_not_amount) {
        this.total_not_amount = total_not_amount;
    }

    public String getFirst_withdrawal_num() {
        return first_withdrawal_num;
    }

    public void setFirst_withdrawal_num(String first_withdrawal_num) {
        this.first_withdrawal_num = first_withdrawal_num;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }
}
