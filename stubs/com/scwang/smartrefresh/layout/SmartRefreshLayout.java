package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Replacement for SmartRefreshLayout 1.x (not served): pull to refresh is handed on to AndroidX's
 * SwipeRefreshLayout; content (a list or a scroll view, or a list anywhere in it) scrolled to its
 * end loads more until there is no more data. The header and the footer are told the states of
 * refreshing and of loading.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Qualified: SwipeRefreshLayout.OnRefreshListener would shadow an import.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshHeader header;
    private RefreshFooter footer;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private boolean noMoreData;
    private final RecyclerView.OnScrollListener listScrolled = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            scrolled(recyclerView, dy);
        }
    };

    public SmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            setHeaderState(RefreshState.Refreshing);
            if (refreshListener != null) refreshListener.onRefresh(this);
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The content, whatever view it is (a nested scroll view keeps View's listener free for its
        // page), scrolled down to its end loads more.
        if (child instanceof RecyclerView) {
            watchLists(child);
        } else if (child instanceof NestedScrollView) {
            ((NestedScrollView) child).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> scrolled(v, y - oldY));
        } else if (Build.VERSION.SDK_INT >= 23) {
            child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> scrolled(v, y - oldY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        watchLists(this);
    }

    /** A list anywhere in the content (such as a pager's tab page in a coordinator layout) loads more too. */
    private void watchLists(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).removeOnScrollListener(listScrolled);
            ((RecyclerView) view).addOnScrollListener(listScrolled);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) watchLists(((ViewGroup) view).getChildAt(i));
        }
    }

    private void scrolled(View content, int dy) {
        if (dy > 0 && !content.canScrollVertically(1)) loadMore();
    }

    /** Starts loading the next page, unless one is loading or there is no more data. */
    void loadMore() {
        if (!loadMoreEnabled || loading || noMoreData || loadMoreListener == null) return;
        loading = true;
        if (footer != null) footer.setLoading(true);
        loadMoreListener.onLoadMore(this);
    }

    private void setHeaderState(RefreshState state) {
        if (header != null) header.onStateChanged(this, RefreshState.None, state);
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        if (header != null) {
            header.onFinish(this, true);
            setHeaderState(RefreshState.RefreshFinish);
            setHeaderState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        if (footer != null) footer.setLoading(false);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) footer.setNoMoreData(noMoreData);
        return this;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        this.header = header;
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        this.footer = footer;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        setProgressViewEndTarget(false, (int) (heightDp * getResources().getDisplayMetrics().density));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    /** SwipeRefreshLayout's own listener is hidden from Kotlin, so that a lambda means the one below. */
    @kotlin.Deprecated(message = "use SmartRefreshLayout's OnRefreshListener", level = kotlin.DeprecationLevel.HIDDEN)
    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** A Kotlin lambda given to setOnRefreshListener lands here, not on SwipeRefreshLayout's own listener. */
    public RefreshLayout setOnRefreshListener(kotlin.jvm.functions.Function1<? super RefreshLayout, kotlin.Unit> listener) {
        return setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) listener::invoke);
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public boolean autoRefresh(int delayed) {
        return postDelayed(this::autoRefresh, delayed);
    }

    @Override
    public boolean autoRefresh() {
        setRefreshing(true);
        setHeaderState(RefreshState.Refreshing);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }
}
