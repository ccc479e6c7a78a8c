/*
 * Wraps a list row so convert can look up its views by id and chain text changes.
 */
package cn.welverex.lzm.express.adapter;

import android.view.View;
import android.widget.TextView;

/** A row of CommonAdapter and its position. */
public class ViewHolder {
    private final View convertView;
    private final int position;

    public ViewHolder(View convertView, int position) {
        this.convertView = convertView;
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Unchecked cast to whatever type the caller expects; a wrong type fails with
        // ClassCastException at the call site, and an id not in the row gives null.
        return (T) convertView.findViewById(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // An id missing from the row makes setText throw NullPointerException.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public int getPosition() {
        return position;
    }
}
