/*
 * Android view helpers for building the title bar on QMUITopBarLayout, reading screen and density
 * measures, setting up banners, and loading images with Coil. The initTitleBar overloads pass
 * their arguments to the BaseActivity.initTitleBar that takes defaults. That one builds the centre
 * title, back button and right text, adds them to the bar, sets the colours and the status bar,
 * and returns a QMUITopBarWrapper. The other overloads then adjust that wrapper or find
 * R.id.top_bar_right_text. The image helpers use either the shared coilLoader or Coil's default
 * loader. Top-level functions marked @JvmName give Java callers a static form that takes the
 * receiver as its first argument.
 */
package cn.welverex.lzm.common.util

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.common.R
import cn.welverex.lzm.common.adapter.CommonStringBannerAdapter
import cn.welverex.lzm.common.ui.BaseActivity
import coil.Coil
import coil.api.load
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderBuilder
import coil.request.GetRequestBuilder
import coil.request.LoadRequestBuilder
import coil.request.RequestDisposable
import coil.transform.RoundedCornersTransformation
import com.alibaba.android.arouter.facade.Postcard
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import java.io.File
import okhttp3.OkHttpClient

class UiUtils {
    companion object {
        /**
         * The getter is renamed because its default JVM name, getCoilLoader, would clash with the
         * function below. The loader is built when the companion is initialised, so
         * BaseApp.instance() must be usable by then.
         */
        @get:JvmName("coilLoader")
        val coilLoader = ImageLoaderBuilder(BaseApp.instance()).componentRegistry(ComponentRegistry.Builder().build()).build()

        fun getCoilLoader() = coilLoader

        /**
         * 下载图片
         */
        suspend fun downloadImage(context: Context, path: String): Drawable? {
            val request = GetRequestBuilder(context).data(path).build()
            // Uses Coil's default loader for the request's context, not coilLoader. The call
            // suspends until the request finishes and returns the drawable the result carries.
            val loader = Coil.imageLoader(request.context)
            return loader.execute(request).drawable
        }
    }
}

/** The title bar in another form: this bar, a title text, its background, back icon and title colour. */
fun QMUITopBarLayout.initTitleBar(activity: BaseActivity, title: String, @ColorRes bgColorRes: Int, @DrawableRes leftImageRes: Int, @ColorRes titleColorRes: Int) =
        activity.initTitleBar(this, centerTextColor = titleColorRes, leftImageRes = leftImageRes, bgColorRes = bgColorRes).apply { resetCenterText(title) }

/**
 * Resolves the string resource and passes it to the String overload.
 */
fun QMUITopBarLayout.initTitleBar(activity: BaseActivity, @StringRes title: Int, @ColorRes bgColorRes: Int, @DrawableRes leftImageRes: Int, @ColorRes titleColorRes: Int) =
        initTitleBar(activity, activity.getString(title), bgColorRes, leftImageRes, titleColorRes)

/** The title bar in the release form's form: title, right text and its click, background, back icon and right colour. */
fun QMUITopBarLayout.initTitleBar(@StringRes title: Int, rightClick: (v: View?) -> Unit = { }, @StringRes right: Int? = null, @ColorRes bacColor: Int = R.color.c11, @DrawableRes leftBackIcon: Int = R.mipmap.navigation_back_black, @ColorRes rightColor: Int = R.color.c1) =
        (context as BaseActivity).initTitleBar(this, title, null, leftBackIcon, right, rightColor, bacColor, rightTextClick = rightClick)

/** The title bar in the meeting-room forms: a title text, back icon and click, right text and colour, background colour. */
fun BaseActivity.initTitleBar(topBar: QMUITopBarLayout, text: String, @DrawableRes leftResId: Int, onLeftClickListener: (View?) -> Unit, rightText: String, @ColorRes rightColor: Int, onRightClickListener: (View?) -> Unit, @ColorRes backgroundDrawable: Int) =
        initTitleBar(topBar, leftImageRes = leftResId, rightTextColor = rightColor, bgColorRes = backgroundDrawable, rightTextClick = onRightClickListener).apply { resetCenterText(text); resetLeftImageOnClickListener(View.OnClickListener(onLeftClickListener)); topBar.findViewById<TextView>(R.id.top_bar_right_text)?.apply { this.text = rightText; visibility = if (rightText.isEmpty()) View.GONE else View.VISIBLE } }

/**
 * The main builder only accepts a right-text resource, so the string is set afterwards. It is
 * found by the id given in addRightView, and an empty string hides the view.
 */
fun BaseActivity.initTitleBar(topBar: QMUITopBarLayout, @StringRes titleResId: Int, @DrawableRes iconResId: Int, rightTxt: String, @ColorRes rightTxtColor: Int, @ColorRes bgColor: Int) =
        initTitleBar(topBar, centerTextRes = titleResId, leftImageRes = iconResId, rightTextColor = rightTxtColor, bgColorRes = bgColor).apply { topBar.findViewById<TextView>(R.id.top_bar_right_text)?.apply { text = rightTxt; visibility = if (rightTxt.isEmpty()) View.GONE else View.VISIBLE } }

fun BaseActivity.initTitleBar(
    topBar: QMUITopBarLayout,
    @StringRes centerTextRes: Int? = null,
    @ColorRes centerTextColor: Int? = null,
    @DrawableRes leftImageRes: Int = R.mipmap.navigation_back_black,
    @StringRes rightTextRes: Int? = null,
    @ColorRes rightTextColor: Int = R.color.c1,
    @ColorRes bgColorRes: Int = R.color.c11,
    isStatusFontDark: Boolean = true,
    rightTextClick: (v: View?) -> Unit = { }
): QMUITopBarWrapper {
    // Title view: bold, 18sp. It is hidden when no title resource is given, but later callers can
    // still set it through resetCenterText.
    val titleTV = TextView(this).apply {
        textSize = 18F
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        if (centerTextRes != null) {
            text = getString(centerTextRes)
            visibility = View.VISIBLE
        } else {
            text = ""
            visibility = View.GONE
        }

        // Caps the title at half the screen width on a single line. Example: on a 1080 px wide
        // screen, text wider than 540 px is cut with an ellipsis at the end.
        maxWidth = getScreenWidth() / 2
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        // With no colour resource, the title keeps the TextView's default colour.
        if (centerTextColor != null) setTextColor(ContextCompat.getColor(this@initTitleBar, centerTextColor))
    }
    topBar.setCenterView(titleTV)

    val homeBackIV = QMUIAlphaImageButton(this).apply {
        // A 40dp square with 10dp padding on every side, leaving 20dp for the icon, which FIT_XY
        // stretches to fill.
        layoutParams = RelativeLayout.LayoutParams(dp2px(40), dp2px(40)).apply { addRule(RelativeLayout.CENTER_VERTICAL) }
        scaleType = ImageView.ScaleType.FIT_XY
        setImageResource(leftImageRes)
        // Back always calls onBackPressed. Overloads that need something else replace this through
        // resetLeftImageOnClickListener.
        setOnClickListener { this@initTitleBar.onBackPressed() }
        dp2px(10).let {
            setPadding(it, it, it, it)
        }
    }
    topBar.addLeftView(homeBackIV, R.id.left_back_icon)

    val topBarRightText = QMUIAlphaTextView(this).apply {
        setTextColor(ContextCompat.getColor(this@initTitleBar, rightTextColor))
        if (rightTextRes != null) {
            text = getString(rightTextRes)
            visibility = View.VISIBLE
        } else {
            text = ""
            visibility = View.GONE
        }
        // 20dp of padding on the left and 15dp on the right. Together with the MATCH_PARENT height
        // below, this gives the text a full-height touch area.
        setPadding(QMUIDisplayHelper.dp2px(this@initTitleBar, 20), 0, QMUIDisplayHelper.dp2px(this@initTitleBar, 15), 0)
        gravity = Gravity.CENTER_VERTICAL
        // Forwards every tap, so with the default empty lambda a tap does nothing.
        setOnClickListener { rightTextClick(it) }
    }
    val rightTextParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        .apply { addRule(RelativeLayout.CENTER_VERTICAL) }
    topBar.addRightView(topBarRightText, R.id.top_bar_right_text, rightTextParams)
    // An unknown colour resource is logged instead of crashing. Because both calls share the try,
    // a failure on the background also skips the status-bar tint.
    try {
        topBar.setBackgroundColor(ContextCompat.getColor(this, bgColorRes))
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, bgColorRes))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // true asks QMUI for light mode, meaning dark status-bar text; false asks for dark mode.
    if (isStatusFontDark) QMUIStatusBarHelper.setStatusBarLightMode(this) else QMUIStatusBarHelper.setStatusBarDarkMode(this)
    // The wrapper holds the three views created here plus the bar itself.
    return QMUITopBarWrapper(homeBackIV, titleTV, topBarRightText, topBar)
}

fun Context.getScreenWidth(): Int {
    return QMUIDisplayHelper.getScreenWidth(this)
}
/**
 * Without the rename, this function and the extension above would both compile to a static
 * getScreenWidth(Context).
 */
@JvmName("screenWidthOf") fun getScreenWidth(context: Context) = context.getScreenWidth()

fun Context.getScreenHeight(): Int {
    return QMUIDisplayHelper.getScreenHeight(this)
}
@JvmName("screenHeightOf") fun getScreenHeight(context: Context) = context.getScreenHeight()

fun Context.getStatusBarHeight(): Int {
    return QMUIStatusBarHelper.getStatusbarHeight(this)
}

/**
 * 获取尺寸之前，要先调用 measure()
 */
fun View.unDisplayViewSize(): IntArray {
    val width: Int
    val height: Int
    // UNSPECIFIED with size 0 lets the view measure to the size it wants, ignoring any parent.
    // This works before layout, but it overwrites the measured size until the next layout pass.
    val calculatedWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val calculatedHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(calculatedWidthSpec, calculatedHeightSpec)
    width = measuredWidth
    height = measuredHeight
    // Returns [width, height] in pixels.
    return intArrayOf(width, height)
}

@JvmName("unDisplayViewSizeOf") fun unDisplayViewSize(view: View) = view.unDisplayViewSize()

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun View.addStatusBarTopMargin() {
    // If the layout params are missing or are not MarginLayoutParams, the view is left unchanged.
    val p = this.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    // Replaces any existing top margin instead of adding to it.
    p.topMargin = context.getStatusBarHeight()
    // Assigning the params again requests a new layout, so the margin takes effect.
    this.layoutParams = p
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@JvmName("addStatusBarTopMarginOf") fun addStatusBarTopMargin(view: View) = view.addStatusBarTopMargin()

fun Context.dp2px(dp: Int): Int {
    return QMUIDisplayHelper.dp2px(this, dp)
}
@JvmName("dp2pxOf") fun dp2px(context: Context, dp: Int) = context.dp2px(dp)

fun Context.px2dp(dp: Int): Int {
    return QMUIDisplayHelper.px2dp(this, dp)
}

/**
 * 初始化Banner
 * @param imageUrls 图片地址
 * @param childClickAble 子view点击穿透
 * @param clickListener 点击事件
 */
@Suppress("UNCHECKED_CAST")
fun Banner<*, *>.initData(imageUrls: MutableList<String>, childClickAble: Boolean = false, clickListener: OnBannerListener<*>? = null) {
    (this as Banner<String, CommonStringBannerAdapter>).setAdapter(CommonStringBannerAdapter(imageUrls, childClickAble))
    // The unchecked cast only holds if the listener handles String items, since the adapter is
    // given the URL list.
    if (clickListener != null) setOnBannerListener(clickListener as OnBannerListener<String>) // 点击事件
    // Starts autoplay after the adapter is in place.
    start() // 开始轮播
}

/**
 * List and MutableList erase to the same JVM type, so the rename avoids a signature clash. The
 * list is copied before it is passed on.
 */
@JvmName("initDataOf") fun Banner<*, *>.initData(imageUrls: List<String>, childClickAble: Boolean = false, clickListener: OnBannerListener<*>? = null) = initData(imageUrls.toMutableList(), childClickAble, clickListener)

/** The client that EtagCheckJob asks avatars' ETags with. */
internal val eTagReqClient: OkHttpClient by lazy { OkHttpClient() }

/**
 * Loads an avatar, the default one while it loads or when it fails; a changed avatar at the same
 * URL is noticed by its ETag and loaded again.
 */
fun ImageView.loadHeadImg(url: String?) {
    // The default avatar is shown as the placeholder while loading and again if the load fails.
    load(url) {
        placeholder(R.mipmap.common_default_avatar)
        error(R.mipmap.common_default_avatar)
    }
    // Only URLs starting with http get an EtagCheckJob; null and local paths skip it.
    if (url != null && url.startsWith("http")) EtagCheckJob(url, this)
}

@JvmName("loadHeadImgOf")
fun loadHeadImg(imageView: ImageView, url: String?) = imageView.loadHeadImg(url)

/** The drawable, tinted with the colour. */
fun @receiver:DrawableRes Int.toDrawable(context: Context, @ColorRes tint: Int): Drawable? =
        ContextCompat.getDrawable(context, this)?.mutate()?.also {
            // mutate() is called so the tint does not spread to other drawables loaded from the
            // same resource.
            DrawableCompat.setTint(it, ContextCompat.getColor(context, tint))
        }

/** Opens the route, with the extras that params puts on it. */
fun Context.router(path: String, params: Postcard.() -> Unit = {}) {
    // params runs on the Postcard before navigation, so any extras it adds go with the route, and
    // this context is used to navigate.
    ARouterUtil.getARouter().build(path).apply(params).navigation(this)
}

/**
 * 按实际大小加载
 */
inline fun ImageView.loadPath(
    path: String?,
    imageLoader: ImageLoader = UiUtils.coilLoader,
    builder: LoadRequestBuilder.() -> Unit = {}
): RequestDisposable? {
    // A null or empty path returns null and loads nothing. Paths that FileUtl.isLocalPath accepts
    // are loaded as a File; all others are passed as string data. builder runs after data and
    // target, so it can override either one.
    return if (path.isNullOrEmpty()) null else if (FileUtl.isLocalPath(path)) {
        val targetFile = File(path)
        imageLoader.execute(
            LoadRequestBuilder(context).data(targetFile).target(this).apply(builder).build()
        )
    } else {
        imageLoader.execute(
            LoadRequestBuilder(context).data(path).target(this).apply(builder).build()
        )
    }
}

/**
 * 加载圆角图片
 */
inline fun ImageView.loadRound(
    path: String?,
    cornerRadiusInDp: Int,
    builder: LoadRequestBuilder.() -> Unit = {}
) {
    // Applies the same radius to all four corners.
    loadRound(path, cornerRadiusInDp, cornerRadiusInDp, cornerRadiusInDp, cornerRadiusInDp, builder)
}

inline fun ImageView.loadRound(
    path: String?,
    topLeft: Int, topRight: Int,
    leftBottom: Int, rightBottom: Int,
    builder: LoadRequestBuilder.() -> Unit = {}
) {
    // Uses Coil's default loader, whereas loadPath defaults to coilLoader.
    val imageLoader = Coil.imageLoader(context)
    // builder runs before transformations(), so the rounded-corner transformation set here
    // replaces any transformations the builder added. Radii are converted from dp to px: 8dp at
    // density 2.0 becomes 16 px.
    imageLoader.execute(
        LoadRequestBuilder(context).data(path)
            .target(this)
            .apply(builder)
            .transformations(
                RoundedCornersTransformation(
                    context.dp2px(topLeft).toFloat(),
                    context.dp2px(topRight).toFloat(),
                    context.dp2px(leftBottom).toFloat(),
                    context.dp2px(rightBottom).toFloat()
                )
            )
            .build()
    )
}
