package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout, not served
 * by Maven Central): what a refresh or load-more listener may call on the layout.
 */
public interface RefreshLayout {

    /** Ends the refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more after the given delay in milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
