package com.zhy.adapter.recyclerview.base;

/**
 * Replacement for zhy base-adapter's item delegate (not served): one item kind of a
 * MultiItemTypeAdapter, with its layout, its matching rule and its binding.
 */
public interface ItemViewDelegate<T> {

    /** Layout inflated for the items this delegate handles. */
    int getItemViewLayoutId();

    /** Whether this delegate handles the item at the given position. */
    boolean isForViewType(T item, int position);

    /** Binds the item into a holder created from {@link #getItemViewLayoutId()}. */
    void convert(ViewHolder holder, T t, int position);
}
