/*
 * ImageSpan that centres its drawable on the vertical middle of the text rather than on the
 * baseline. getSize stretches the line's font metrics to the drawable's height around that middle.
 * draw translates the canvas so the drawable's top sits half the drawable's height above the same
 * middle.
 */
package cn.welverex.lzm.discovery.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 垂直居中的 ImageSpan
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context,int resourceId) {
        super(context,resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        /*ImageSpan默认将图片对齐到字体baseline,我们需要调整文字和图片对齐方式*/
        Drawable drawable = getDrawable();
        // Uses the drawable's current bounds; the returned width is rect.right, which equals the
        // true width only when the bounds start at left 0.
        Rect rect = drawable.getBounds();
        if (fm != null) {
            /*获取文字的宽高FontMetricsInt类型*/
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            /*获取文字的高度*/
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            /*获取文字的中线（baseLine基线）*/
            int centerY = fmPaint.ascent + fontHeight / 2;

            /*指定最终文字和图片的的上下边界，drHeight根据实际需求，调整合适的大小*/
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;

        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // Save and restore keep this translation from carrying over into later drawing on the same
        // canvas.
        canvas.save();

        /*获取文字的宽高FontMetricsInt类型*/
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        /*获取文字的高度*/
        int fontHeight = fmPaint.descent - fmPaint.ascent;

        /*调整drawable位置，使其与文字垂直居中对齐*/
        int drHeight = drawable.getBounds().bottom - drawable.getBounds().top;
        // y is the baseline, so y + descent - fontHeight/2 is the text middle; with baseline 100,
        // ascent -30 and descent 10 that is 90, and a 20px drawable starts at 80.
        int transY = y + fmPaint.descent - fontHeight / 2 - drHeight / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();

    }
}
