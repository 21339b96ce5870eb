// Stand-in for SmartRefreshLayout 1.1.x api.RefreshFooter.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
