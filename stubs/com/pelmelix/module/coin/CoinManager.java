// Stand-in for the TMS/pelmelix SDK coin service (com.pelmelix.module.coin.CoinManager), which is not
// served. Each account has one open task of each type (103 try an app, 104 watch a video); submitting
// an open task marks it done and opens a new one with a new order id. State is in memory.
package com.pelmelix.module.coin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import btmsdkobf.AdLog;

public class CoinManager {
    public static final int RET_OK = 0;
    public static final int RET_BAD_REQUEST = -1;
    public static final int RET_NO_OPEN_TASK = -2;

    private static final int[] TASK_TYPES = {103, 104};

    private final HashMap<String, List<CoinTask>> tasksByAccount = new HashMap<String, List<CoinTask>>();
    private int orderSeq = 0;

    /** Fills out with the account's tasks grouped by type (all types when taskTypes is null). */
    public synchronized int GetTasks(CoinRequestInfo info, List<Integer> taskTypes, Coin coin, List<CoinTaskType> out) {
        if (info == null || TextUtils.isEmpty(info.accountId) || out == null) {
            return RET_BAD_REQUEST;
        }
        List<CoinTask> tasks = tasksOf(info.accountId);
        for (int type : TASK_TYPES) {
            if (taskTypes != null && !taskTypes.contains(type)) {
                continue;
            }
            CoinTaskType group = new CoinTaskType();
            group.task_type = type;
            for (CoinTask task : tasks) {
                if (task.task_type == type) {
                    group.coinTasks.add(copy(task));
                }
            }
            out.add(group);
        }
        AdLog.log("CoinManager", "GetTasks " + info.accountId + " -> " + out.size() + " types");
        return RET_OK;
    }

    /** Marks the given open tasks done (matched by order id) and opens a new task of each type. */
    public synchronized int SubmitBatchTask(CoinRequestInfo info, List<CoinTask> submitted, Coin coin,
                                            ArrayList<SubmitResultItem> results) {
        if (info == null || TextUtils.isEmpty(info.accountId) || submitted == null) {
            return RET_BAD_REQUEST;
        }
        List<CoinTask> tasks = tasksOf(info.accountId);
        int done = 0;
        for (CoinTask given : submitted) {
            for (CoinTask own : new ArrayList<CoinTask>(tasks)) {
                if (own.order_id.equals(given.order_id) && own.task_status == 1) {
                    own.task_status = 2;
                    given.task_status = 2;
                    tasks.add(newTask(info.accountId, own.task_type));
                    done++;
                }
            }
        }
        AdLog.log("CoinManager", "SubmitBatchTask " + info.accountId + " done=" + done);
        return done > 0 ? RET_OK : RET_NO_OPEN_TASK;
    }

    private List<CoinTask> tasksOf(String accountId) {
        List<CoinTask> tasks = tasksByAccount.get(accountId);
        if (tasks == null) {
            tasks = new ArrayList<CoinTask>();
            for (int type : TASK_TYPES) {
                tasks.add(newTask(accountId, type));
            }
            tasksByAccount.put(accountId, tasks);
        }
        return tasks;
    }

    private CoinTask newTask(String accountId, int type) {
        CoinTask task = new CoinTask();
        task.task_type = type;
        task.task_status = 1;
        task.order_id = accountId + "_" + type + "_" + (++orderSeq);
        return task;
    }

    private static CoinTask copy(CoinTask task) {
        CoinTask c = new CoinTask();
        c.task_type = task.task_type;
        c.task_status = task.task_status;
        c.order_id = task.order_id;
        return c;
    }
}
