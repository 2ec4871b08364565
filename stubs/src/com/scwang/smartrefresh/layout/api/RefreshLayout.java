// Stand-in for SmartRefreshLayout 1.x (not served): the layout as its header sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);
}
