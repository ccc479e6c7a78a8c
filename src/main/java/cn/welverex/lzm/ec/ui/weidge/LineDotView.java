/*
 * Draws a horizontal row of labelled dots joined by line segments, one dot per entity given to
 * setList. onDraw first lays out the row by writing an evenly spaced x into each entity. It then
 * draws each entity in turn: it switches the shared paints to that entity's highlighted or dimmed
 * colours, draws the dot, draws the label centred above it, and draws the segment to the next dot.
 * Nothing is drawn until the list holds at least two entities.
 */
package cn.welverex.lzm.ec.ui.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.welverex.lzm.ec.data.bean.LineDotEntity;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class LineDotView extends View {
    private Paint mLinePaint = new Paint();
    private Paint mDotPaint = new Paint();
    private android.text.TextPaint mTextPaint = new android.text.TextPaint();
    private android.text.TextPaint mNumTextPaint = new TextPaint();
    /**
     * Side margin in dp, not pixels: onDraw converts it with dpToPx, and the first dot sits a
     * further 4 dp in.
     */
    private int mMargin = 70;

    public LineDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only this constructor runs init; the other two delegate here, so every instance gets its
        // paints set up.
        init();
    }

    public LineDotView(Context context) {
        this(context, null);
    }

    public LineDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        //线
        mLinePaint.setAntiAlias(true);//抗锯齿
        mLinePaint.setColor(0xffc8c8c8);//设置画笔颜色
        mLinePaint.setStrokeWidth(QMUIDisplayHelper.dpToPx(1));//设置画笔宽度
        mLinePaint.setStyle(Paint.Style.FILL);//充满

        //点
        mDotPaint.setAntiAlias(true);//抗锯齿
        mDotPaint.setColor(0xff666666);//设置画笔颜色
        mDotPaint.setStrokeWidth(QMUIDisplayHelper.dpToPx(1));//设置画笔宽度
        mDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);//充满

        //字体
        mTextPaint.setAntiAlias(true);  //抗锯齿
        mTextPaint.setColor(0xffc8c8c8);
        mTextPaint.setTextSize(QMUIDisplayHelper.dpToPx(12));   //字体大小
        mTextPaint.setStyle(Paint.Style.FILL);  //充满


        //数值
        mNumTextPaint.setAntiAlias(true);  //抗锯齿
        mNumTextPaint.setColor(0xffffffff);
        mNumTextPaint.setTextSize(QMUIDisplayHelper.dpToPx(15));   //字体大小
        mNumTextPaint.setStyle(Paint.Style.FILL);  //充满


    }


    private List<LineDotEntity> mList = new ArrayList<>();

    /**
     * Recolours the shared dot and label paints, so it must run before each entity is drawn.
     */
    private void isHigh(boolean isHigh) {
        if (isHigh) {
            mDotPaint.setColor(0xff666666);//亮
            mTextPaint.setColor(0xff333333);
        } else {
            mDotPaint.setColor(0xffc8c8c8);//暗
            mTextPaint.setColor(0xff999999);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two entities nothing is drawn, which also keeps the spacing divisor size
        // - 1 above zero.
        if (mList.size() <= 1) {
            return;
        }

        //两点间距
        float distance = (float) ((getMeasuredWidth() - getPaddingStart() - getPaddingEnd()) - QMUIDisplayHelper.dpToPx(mMargin * 2)) / (mList.size() - 1);
        //给实体类设置X轴值

        for (int i = 0; i < mList.size(); i++) {
            // Example at density 3 with mMargin 70, width 1080 px, no padding and four entities:
            // distance is (1080 - 420) / 3 = 220, so x runs about 222, 442, 662, 882.
            if (i == 0) {
                mList.get(i).setX(QMUIDisplayHelper.dpToPx((int) (mMargin + 4)));
            } else {
                mList.get(i).setX(mList.get(i - 1).getX() + distance);
            }
        }

        //画线的y轴
        float y = getTextHeight(mTextPaint) + QMUIDisplayHelper.dpToPx((int) 12);

        //画点、文字和线
        for (int i = 0; i < mList.size(); i++) {
            //设置字体的颜色
            isHigh(mList.get(i).isHigh());

            //画点
            canvas.drawCircle(mList.get(i).getX(), y, QMUIDisplayHelper.dpToPx((int) 4), mDotPaint);

            //画文字
            drawText(canvas, mList.get(i).getX() - getTextWidth(mTextPaint, mList.get(i).getName()) / 2, 0, mList.get(i).getName(), mTextPaint);

            //画线
            if (i == mList.size() - 1) continue;
            // The segment shares the dot row y, which sits 12 dp below a label row one font-height
            // tall. Each end is cut back 14 dp so the segment stops short of both 4 dp dots.
            canvas.drawLine(mList.get(i).getX() + QMUIDisplayHelper.dpToPx(14), y, mList.get(i + 1).getX() - QMUIDisplayHelper.dpToPx(14), y, mLinePaint);
        }


    }


    public void setList(List<LineDotEntity> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
        // A null list keeps the current entities but still redraws.
        invalidate();
    }


    //绘制文本，x为左边，y为文字顶部
    private void drawText(Canvas canvas, float x, float y, String text, Paint paint) {
        // Font-metrics top is negative, so subtracting it turns the wanted top edge into the
        // baseline that drawText expects.
        canvas.drawText(text, x, y - paint.getFontMetrics().top, paint);
    }

    /**
     * @param paint 画笔
     * @return 画笔显示内容的高度
     */
    private float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;

    }

    //获取画笔写文字的宽度
    private float getTextWidth(Paint paint, String text) {
        // Null or empty names measure as zero width.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        return paint.measureText(text);
    }

    private void setMargin(int dis) {
        mMargin = dis;
    }

}
