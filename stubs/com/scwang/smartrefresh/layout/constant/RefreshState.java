// Stand-in for SmartRefreshLayout 1.1.x constant.RefreshState.
package com.scwang.smartrefresh.layout.constant;

/**
 * SmartRefreshLayout's own enum has more states than these, such as RefreshFinish, LoadFinish and
 * TwoLevel.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
