package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** Replacement for MagicIndicator's line indicator (not served): a line under the selected tab. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private int position;
    private int count = 1;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only the first colour is used; MagicIndicator blends the given colours as pages change.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPageSelected(int position, int count) {
        this.position = position;
        this.count = Math.max(count, 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tab = getWidth() / (float) count;
        // Both non-edge modes inset a quarter tab here; MagicIndicator sizes them by title content
        // or a set width.
        float inset = mode == MODE_MATCH_EDGE ? 0 : tab / 4;
        float line = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(position * tab + inset, getHeight() - line, (position + 1) * tab - inset, getHeight(), paint);
    }
}
