package com.scwang.smartrefresh.layout.constant;

/** Replacement for SmartRefreshLayout 1.x (not served): how a header moves. */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
