/*
 * Backs a ListView with a list and one row layout: getView reuses or inflates the row, wraps it
 * with its position in a ViewHolder and hands it to the subclass's convert. The list is held by
 * reference, so changes made to it show after notifyDataSetChanged.
 */
package cn.welverex.lzm.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A ListView adapter of one row layout; convert fills a row. */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back as it was, so convert must set every view it changes or old
        // values remain; a new row is inflated without being attached to parent.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        // A new holder on every call, so each getView on it runs findViewById again.
        ViewHolder holder = new ViewHolder(view, position);
        convert(holder, getItem(position));
        return view;
    }

    public abstract void convert(ViewHolder holder, T item);
}
