/*
 * Builds a row of five star glyphs as TextViews and colours the first rating of them as lit and
 * the rest as unlit. Each star's click handler passes its own value through setRating and then the
 * listener, but only while canOperate is true. Calling setRating directly never notifies the
 * listener, so a change made in code stays silent.
 */
package cn.welverex.lzm.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A five-star rating; a tap on a star sets the rating unless the bar is read-only.
 */
public class LzmRatingBar extends LinearLayout {
    public interface OnRatingSelectListener {
        void onRatingSelect(int rating);
    }

    /**
     * Stored exactly as given, with no clamping: setRating(7) lights all five stars and getRating
     * then returns 7.
     */
    private int rating;
    private boolean canOperate = true;
    private OnRatingSelectListener listener;

    public LzmRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= 5; i++) {
            // Each lambda needs its own copy of i, so each star keeps its value of 1 through 5.
            final int value = i;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(24);
            star.setGravity(Gravity.CENTER);
            star.setPadding(6, 0, 6, 0);
            star.setOnClickListener(v -> {
                if (!canOperate) return;
                setRating(value);
                if (listener != null) listener.onRatingSelect(value);
            });
            addView(star);
        }
        // Runs after the loop because setRating colours the stars that already exist; the bar
        // starts with rating 0 and every star unlit.
        setRating(0);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        // Child i counts from 0 and is lit when i < rating, so rating 3 lights children 0, 1 and
        // 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.parseColor("#F5A623") : Color.parseColor("#DDDDDD"));
        }
    }

    public boolean getCanOperate() {
        return canOperate;
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    public void setOnRatingSelectListener(OnRatingSelectListener listener) {
        this.listener = listener;
    }
}
