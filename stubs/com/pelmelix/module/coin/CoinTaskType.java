// Stand-in for the TMS/pelmelix SDK task group (com.pelmelix.module.coin.CoinTaskType), which is not served.
package com.pelmelix.module.coin;

import java.util.ArrayList;
import java.util.List;

public class CoinTaskType {
    public int task_type;
    public List<CoinTask> coinTasks = new ArrayList<CoinTask>();
}
