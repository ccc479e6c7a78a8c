package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for BRVAH's (BaseRecyclerViewAdapterHelper 2.x, not served) single-layout adapter:
 * each item is bound by convert() on one layout, footer views follow the items, and an item
 * click listener gets the item's position.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int FOOTER = 0x333;
    private final int layoutResId;
    protected List<T> mData;
    private LinearLayout footer;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void addFooterView(View view) {
        if (footer == null) {
            footer = new LinearLayout(view.getContext());
            footer.setOrientation(LinearLayout.VERTICAL);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footer.addView(view);
        // Redraws the whole list on every call, where BRVAH inserts just the footer row when its
        // first view arrives.
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows these items instead of the current ones. */
    public void replaceData(java.util.Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
            return new BaseViewHolder(footer);
        }
        // Holders are always plain BaseViewHolder, where BRVAH builds the K subclass by
        // reflection, so an adapter whose K is a subclass gets a ClassCastException once convert
        // is called.
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick((BaseQuickAdapter) BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mData.size()) convert((K) holder, mData.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
