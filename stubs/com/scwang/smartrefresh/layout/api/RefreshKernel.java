package com.scwang.smartrefresh.layout.api;

/** Replacement for SmartRefreshLayout 1.x (not served): what a header may ask of its layout. */
public interface RefreshKernel {
}
