package com.scwang.smartrefresh.layout.listener;

/** Replacement for SmartRefreshLayout 1.x (not served). */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
