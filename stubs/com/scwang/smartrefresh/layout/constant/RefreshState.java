package com.scwang.smartrefresh.layout.constant;

/** Replacement for SmartRefreshLayout 1.x (not served): the states of a refresh. */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish
}
