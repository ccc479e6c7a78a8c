/*
 * Shows and hides a bottom cart panel for one shop, and runs the fly-to-cart animation used when
 * an item is added. popup must run before dismiss. popup stores the backdrop container and the
 * panel, slides the panel up, fills its list from ShopCartItemDb for the given shop, and wires
 * both the clear button and a backdrop tap to dismiss. dismiss slides the panel down and hides
 * both views once the 500 ms slide has ended. The two static animate methods need no instance;
 * each floats a small icon from one view towards another over an overlay added to the window's
 * decor view.
 */
package cn.welverex.lzm.ec.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.common.util.DisplayUtil;
import cn.welverex.lzm.common.util.ResUtil;
import cn.welverex.lzm.common.util.TipManager;
import cn.welverex.lzm.common.widget.SpacesItemDecoration;
import cn.welverex.lzm.ec.R;
import cn.welverex.lzm.ec.adapter.ShopCartItemAdapter;
import cn.welverex.lzm.ec.data.dao.ShopCartItemDb;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class ShopCartUtil {

    private Context context;
    private LinearLayout shopCartContainer;
    private View cartContent;
    /**
     * Shared by every popup and dismiss call on this instance; each slide lasts 500 ms, and the
     * delayed hide in dismiss matches that length.
     */
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private RecyclerView rvGoods;
    private TextView tvTip;
    private LinearLayout llClear;
    private DataListener dataListener;

    public ShopCartUtil(Context context) {
        this.context = context;

        // RELATIVE_TO_SELF 1 means one panel height: the panel starts a full height below its
        // laid-out place and slides up into it.
        mShowAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.ABSOLUTE, 0.0f);
        mShowAction.setDuration(500);

        // Reverse of the show slide, ending one panel height below the panel's place.
        mHiddenAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1);
        mHiddenAction.setDuration(500);
    }

    public void popup(View cartContent, LinearLayout shopCartContainer, int shopId, DataListener listener) {
        // A second popup while the panel is visible is ignored, so the listener and adapter are
        // not rebuilt mid-display.
        if (isShowing(cartContent)) {
            return;
        }
        this.shopCartContainer = shopCartContainer;
        this.cartContent = cartContent;
        shopCartContainer.setVisibility(View.VISIBLE);
        // The clickable backdrop takes touches meant for views behind it, and further down a tap
        // on it dismisses the panel.
        shopCartContainer.setClickable(true);
        this.setDataListener(listener);
        cartContent.startAnimation(mShowAction);
        cartContent.setVisibility(View.VISIBLE);
        rvGoods = cartContent.findViewById(R.id.rv_shop_cart);
        tvTip = cartContent.findViewById(R.id.tv_shop_cart_tip);
        llClear = cartContent.findViewById(R.id.ll_shop_cart_clear);
        //如果有数据，隐藏空提示，否则显示
        List mList = ShopCartItemDb.INSTANCE.findByShop(shopId);
        // An empty shop shows the tip instead of the list; INVISIBLE keeps the list's space in the
        // layout.
        if (mList.size() <= 0) {
            rvGoods.setVisibility(View.INVISIBLE);
            tvTip.setVisibility(View.VISIBLE);
        } else {
            rvGoods.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.INVISIBLE);
        }

        // The clear handler below empties this same list object and notifies this adapter.
        ShopCartItemAdapter adapter = new ShopCartItemAdapter(mList, context, listener);
        rvGoods.setLayoutManager(new LinearLayoutManager(context));
        //设置分隔线
        if (rvGoods.getItemDecorationCount() == 0) {
            rvGoods.addItemDecoration(new SpacesItemDecoration(context, 2, R.color.c8));
        }
        rvGoods.setAdapter(adapter);

        //监听清空按钮
        llClear.setOnClickListener(view -> {
            // Confirming deletes the shop's rows from the database first. Emptying the on-screen
            // list, calling the caller's callback and dismissing follow only when a listener was
            // passed. The negative button does nothing.
            TipManager.INSTANCE.showDialog(context,
                    ResUtil.INSTANCE.str(R.string.dialog_tip_title),
                    ResUtil.INSTANCE.str(R.string.clear_shopcart_confirm),
                    (dialog, which) -> {
                        ShopCartItemDb.INSTANCE.clear(shopId);
                        //刷新界面
                        if (listener != null) {
                            mList.clear();
                            adapter.notifyDataSetChanged();
                            listener.onDataChange();
                            this.dismiss(cartContent);
                        }
                    }, (dialog, which) -> {
                    });
        });

        // Reads the field rather than the parameter, so it dismisses whichever panel the latest
        // popup stored.
        shopCartContainer.setOnClickListener(view -> dismiss(this.cartContent));
    }


    /**
     * The view should be the one stored by the last popup, since this method also hides that
     * popup's shopCartContainer.
     */
    public void dismiss(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(mHiddenAction);
            // GONE is set only after the 500 ms hide slide, so the slide stays visible. The
            // listener reset and the unclickable backdrop below take effect at once.
            view.postDelayed(() -> {
                view.setVisibility(View.GONE);
                shopCartContainer.setVisibility(View.GONE);
            }, 500);
        }
        setDataListener(null);
        shopCartContainer.setClickable(false);
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public boolean isShowing(View view) {
        // INVISIBLE and GONE both count as not showing.
        return view.getVisibility() == View.VISIBLE;
    }

    public interface DataListener {
        void onDataChange();
    }

    /**
     * @param activity 调用的上下文
     * @param view     起点的view
     * @param target   终点的view
     */
    public static void animate(Activity activity, View view, View target) {
        // The icon is capped at 20 dp per side, and adjustViewBounds keeps its aspect ratio within
        // that cap.
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.mipmap.ec_shop_cart_ic_add_enable);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(DisplayUtil.INSTANCE.dip2px(activity, 20.0f));
        imageView.setMaxHeight(DisplayUtil.INSTANCE.dip2px(activity, 20.0f));

        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

        // A full-window transparent overlay on the decor view lets the icon be placed by window
        // coordinates through its margins and drawn above the activity content.
        final LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layout.setLayoutParams(params);
        layout.setId(Integer.MAX_VALUE);
        layout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(layout);

        layout.addView(imageView);

        int[] tmpLocation = new int[2];
        view.getLocationInWindow(tmpLocation);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = tmpLocation[0];
        // These margins equal the start view's window position, putting the icon's top-left on the
        // start view's top-left.
        layoutParams.topMargin = tmpLocation[1];

        imageView.setLayoutParams(layoutParams);

        int[] endLocation = new int[2];
        target.getLocationInWindow(endLocation);

        // The icon ends 40 px from the window's left edge and level with the target's top.
        // Starting at (900, 300) with the target at y 1800 gives x = -860 and y = 1500.
        int x = 0 - tmpLocation[0] + 40;
        int y = endLocation[1] - tmpLocation[1];

        TranslateAnimation translateAnimationX =
                new TranslateAnimation(0, x, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY =
                new TranslateAnimation(0, 0, 0, y);
        // Linear horizontal motion combined with accelerating vertical motion bends the path into
        // a curve that speeds up as it falls.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator; the 400 ms set duration applies
        // to both children.
        AnimationSet set = new AnimationSet(false);
        // The set does not hold its end position; onAnimationEnd hides the icon instead.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(400);

        imageView.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.GONE);
                // Removal is posted, so the overlay leaves the decor view after this animation
                // callback returns rather than during it.
                rootView.post(() -> rootView.removeView(layout));
            }
        });

    }

    /**
     * @param activity 调用的上下文
     * @param view     起点的view
     * @param target   终点的view
     */
    public static void animate2(Activity activity, View view, View target) {
        // Same overlay and curved flight as animate; only the end point differs.
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.mipmap.ec_shop_cart_ic_add_enable);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(DisplayUtil.INSTANCE.dip2px(activity, 20.0f));
        imageView.setMaxHeight(DisplayUtil.INSTANCE.dip2px(activity, 20.0f));

        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

        final LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layout.setLayoutParams(params);
        layout.setId(Integer.MAX_VALUE);
        layout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(layout);

        layout.addView(imageView);

        int[] tmpLocation = new int[2];
        view.getLocationInWindow(tmpLocation);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = tmpLocation[0];
        layoutParams.topMargin = tmpLocation[1];

        imageView.setLayoutParams(layoutParams);

        int[] endLocation = new int[2];
        target.getLocationInWindow(endLocation);

        // The icon ends 77 dp from the window's left edge and 15 dp above the target's top. At
        // density 3 that left edge is x 231 px, so a start at x 900 gives x = -669.
        int x = 0 - tmpLocation[0] + QMUIDisplayHelper.dpToPx(77);
        int y = endLocation[1] - tmpLocation[1] - QMUIDisplayHelper.dpToPx(15);

        TranslateAnimation translateAnimationX =
                new TranslateAnimation(0, x, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY =
                new TranslateAnimation(0, 0, 0, y);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(400);

        imageView.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.GONE);
                rootView.post(() -> rootView.removeView(layout));
            }
        });
    }
}
