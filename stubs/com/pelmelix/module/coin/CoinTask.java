// Stand-in for the TMS/pelmelix SDK coin task (com.pelmelix.module.coin.CoinTask), which is not served.
package com.pelmelix.module.coin;

public class CoinTask {
    /** 1: open, 2: done. */
    public int task_status;
    /** 103: try an app, 104: watch a video. */
    public int task_type;
    public String order_id;

    @Override
    public String toString() {
        return "CoinTask{order_id=" + order_id + ", task_type=" + task_type + ", task_status=" + task_status + "}";
    }
}
