package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Replacement for SmartRefreshLayout 1.x (not served): a load-more footer. */
public interface RefreshFooter {
    View getView();

    void setLoading(boolean loading);

    boolean setNoMoreData(boolean noMoreData);
}
