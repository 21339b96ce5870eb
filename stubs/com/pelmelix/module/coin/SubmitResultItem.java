// Stand-in for the TMS/pelmelix SDK task-submit result (com.pelmelix.module.coin.SubmitResultItem),
// which is not served. The module passes a list of them to SubmitBatchTask and reads nothing from it.
package com.pelmelix.module.coin;

public class SubmitResultItem {
}
