/*
 * Rebuilds a vertical stack of horizontal rows from a list of image URLs, shown as 80dp squares
 * three to a row, at most nine in all. Each picture loads through the shared Coil loader. Its
 * click handler reports the picture's index in the list to the listener. The listener is read when
 * the click happens, so it can be set before or after setList.
 */
package cn.welverex.lzm.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import cn.welverex.lzm.common.util.UiUtils;
import cn.welverex.lzm.common.util.UiUtilsKt;
import coil.request.LoadRequestBuilder;

/**
 * A grid of up to nine pictures, three to a row; a tap reports the picture's index.
 */
public class MultiImageView extends LinearLayout {
    private OnItemClickListener listener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<String> urls) {
        // Clears the old rows so that each call shows only the new list; an empty list leaves no
        // rows at all.
        removeAllViews();
        int size = UiUtilsKt.dp2px(getContext(), 80);
        int gap = UiUtilsKt.dp2px(getContext(), 4);
        LinearLayout row = null;
        // Stops at nine: with twelve URLs, indices 9 to 11 are never shown.
        for (int i = 0; i < urls.size() && i < 9; i++) {
            // A new row starts at indices 0, 3 and 6, so row is never null when a picture is added
            // to it.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            // Only right and bottom margins are set, so the last column and the last row also
            // carry a trailing gap.
            params.setMargins(0, 0, gap, gap);
            row.addView(iv, params);
            UiUtils.Companion.coilLoader().execute(new LoadRequestBuilder(getContext()).data(urls.get(i)).target(iv).build());
            final int index = i;
            iv.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(v, index);
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
