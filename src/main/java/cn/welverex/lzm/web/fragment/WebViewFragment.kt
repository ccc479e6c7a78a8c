/*
 * Hosts a web page in a ProgressWebView and bridges it to native features. setup reads a
 * serialized WebParam from the arguments, builds the optional top bar, configures the WebView and
 * then loads one of three things: a tracking page, a URL with token and phone placeholders filled
 * in, or an inline HTML fragment. Every navigation passes through onUrlLoading, which sends phone,
 * app-scheme and payment links to native handling. Page script calls in through JsInterface, with
 * this fragment as its JsListener, and gets answers through JavaScript URLs built from callback
 * names it supplied; pay requests arrive over EventBus. Nearly every member reaches views through
 * view!!, so it may only run while the fragment's view exists.
 */
package cn.welverex.lzm.web.fragment

import com.alibaba.android.arouter.facade.annotation.Route

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.data.bean.WebRightBtnAction
import cn.welverex.lzm.common.event.WebFragmentBackEvent
import cn.welverex.lzm.common.pay.PayResult
import cn.welverex.lzm.common.pay.PayType
import cn.welverex.lzm.common.pay.payOnline
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.AppUtils
import cn.welverex.lzm.common.util.ConfigUtil
import cn.welverex.lzm.common.util.QMUITopBarNewImageValue
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.widget.ProgressWebView
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.qrCode.ScanCodeActivity
import cn.welverex.lzm.connector.webview.WebJavaBridge
import cn.welverex.lzm.web.R
import cn.welverex.lzm.web.bean.QrCodeEntity
import cn.welverex.lzm.web.service.JsInterface
import cn.welverex.lzm.web.service.JsListener
import cn.welverex.lzm.web.ui.WebViewActivity

import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import org.greenrobot.essentials.Base64
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Registered under this ARouter path, so the fragment can be created by route lookup as well as by
 * newInstance.
 */
@Route(path = "/web/WebViewFragment")
class WebViewFragment : BaseFragment(R.layout.web_fragment_web_view), JsListener {

    /**
     * Title shown in the bar and used for sharing; once it is non-empty, later page titles no
     * longer replace it.
     */
    private var mTitle: String? = ""
    /**
     * Starts as params.url and is updated to the WebView's current URL each time a title arrives,
     * so sharing uses the page actually on screen.
     */
    private var mUrl: String? = null
    /**
     * Stays null when the host is not WebViewActivity, which is why every use of it is a safe
     * call.
     */
    private var topBar: QMUITopBarWrapper? = null
    /**
     * Looks up the failure message inside the rlLoadFailure container on first access, so the view
     * must already exist at that point.
     */
    private val tvLoadFailure by lazy { view!!.findViewById<View>(R.id.rlLoadFailure).findViewById<TextView>(R.id.tvLoadFailure) }
    /**
     * Assigned at the start of setup; reading it before setup runs throws.
     */
    private lateinit var params: WebParam

    /**
     * 获取地理位置权限回调
     */
    private var geoCallback: GeolocationPermissions.Callback? = null

    /**
     * 获取地理位置权限的域名
     */
    private var geoOrigin: String? = null

    /**
     * Drives the progress bar, geolocation prompts and title updates for the WebView.
     */
    private val mWebChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Forwards the page's 0–100 progress to the ProgressWebView's own bar.
            this@WebViewFragment.view!!.findViewById<ProgressWebView>(R.id.pwvWeb).setProgressBar(newProgress)
        }

        // Keeps the callback and origin so that a later answer (a grant in requestGeoPermission or
        // a denial in onPermissionsDenied) can reply to this same page request.
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            geoCallback = callback
            geoOrigin = origin
            requestGeoPermission()
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            if (!TextUtils.isEmpty(title)) {
                // A page whose title is exactly this string counts as failed: loading stops and
                // the failure panel replaces the WebView, even though no network error was
                // reported.
                if (title == "Error 404 Not Found") {
                    view.stopLoading()
                    this@WebViewFragment.view!!.findViewById<ProgressWebView>(R.id.pwvWeb).visibility = View.GONE
                    this@WebViewFragment.view!!.findViewById<View>(R.id.rlLoadFailure).visibility = View.VISIBLE
                }
            }

            // Runs for every title, including an empty one, so mUrl tracks navigations inside the
            // page.
            mUrl = view.url
            // Uses the page title only when params gave no title and none was set before, so the
            // first non-empty title sticks across later navigations.
            if (mTitle.isNullOrEmpty()) {
                mTitle = title
                topBar?.resetCenterText(title)
            }
        }
    }

    /**
     * EasyPermissions calls this method again once both location permissions are granted, and that
     * second call answers the stored callback.
     */
    @AfterPermissionGranted(REQUEST_GEO_CODE)
    fun requestGeoPermission() {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (EasyPermissions.hasPermissions(context!!, *permissions)) {
            // Allows the origin and passes retain = true, so the WebView keeps the grant and does
            // not prompt again for that origin.
            geoCallback?.invoke(geoOrigin, true, true)
        } else {
            // Otherwise shows the system request with a rationale; a denial reaches
            // onPermissionsDenied under REQUEST_GEO_CODE.
            EasyPermissions.requestPermissions(this, "\u9700\u8981\u83b7\u53d6\u5b9a\u4f4d\u6743\u9650", REQUEST_GEO_CODE, *permissions)
        }
    }

    /**
     * Order matters: params must be set before setTitleBar, initWebView and loadHtml read it, and
     * the clients and settings must be installed before the first load. A missing or wrongly typed
     * argument falls back to a default WebParam.
     */
    override fun setup() {
        params = arguments?.getSerializable("web_param") as? WebParam ?: WebParam()
        mUrl = params.url
        mTitle = params.title
        setTitleBar()
        initWebView()
        loadHtml()
    }

    /**
     * Both overloads map onUrlLoading's code the same way: 0 returns true, so the WebView skips
     * the URL; 1 returns false, so the WebView loads it itself; any other code defers to the
     * default handling.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val uri = Uri.parse(url)
            val loadingRes = onUrlLoading(uri)
            return when (loadingRes) {
                0 -> true
                1 -> false
                else -> super.shouldOverrideUrlLoading(view, url)
            }
        }

        // Request-based overload that newer Android versions call in place of the string one.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            val uri = request.url
            val loadingRes = onUrlLoading(uri)
            return when (loadingRes) {
                0 -> true
                1 -> false
                else -> super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        // For tracking pages, every finished load injects a style element into head that hides the
        // sections listed in EXPRESS_WEB_CSS; other pages are left untouched.
        override fun onPageFinished(view: WebView?, url: String?) {
            if (!params.expressOrderSn.isNullOrEmpty()) {
                this@WebViewFragment.view!!.findViewById<ProgressWebView>(R.id.pwvWeb).loadUrl("javascript:(function() {" + "var parent = document.getElementsByTagName('head').item(0);" + "var style = document.createElement('style');" + "style.type = 'text/css';" + "style.innerHTML = " + "'$EXPRESS_WEB_CSS'" + ";" + "parent.appendChild(style);" + "})()")
            }
        }

        // Any error reported through this overload hides the WebView and shows the failure panel,
        // which then offers a reload or a message depending on params.canReload.
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            this@WebViewFragment.view!!.findViewById<ProgressWebView>(R.id.pwvWeb).visibility = View.GONE
            this@WebViewFragment.view!!.findViewById<View>(R.id.rlLoadFailure).visibility = View.VISIBLE
        }
    }

    /**
     * Forwards the fragment's resume and pause to the WebView so page timers and media follow the
     * fragment lifecycle.
     */
    override fun onResume() {
        super.onResume()
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).onPause()
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // Installs both clients, then returns the WebView's settings for the configuration below.
        val settings = view!!.findViewById<ProgressWebView>(R.id.pwvWeb).run {
            setWebChromeClient(mWebChromeClient)
            setWebViewClient(mWebViewClient)
            settings
        }
        settings.run {
            // 设置支持JavaScript
            javaScriptEnabled = true
            //设置在WebView内部是否允许访问文件
            allowFileAccess = true
            // 支持viewport，大视图模式
            useWideViewPort = true
            //缩放至屏幕的大小
            loadWithOverviewMode = true
            //支持内容重新布局
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            //支持访问内容
            allowContentAccess = true
            // With cache off, requests always go to the network and app cache and database storage
            // are disabled. With cache on, the default mode is used, switching to cache-first when
            // the device is offline at setup time.
            if (!params.cache) {
                //设置缓存模式
                cacheMode = WebSettings.LOAD_NO_CACHE
                //关闭应用缓存
                setAppCacheEnabled(false)
                //关闭数据库
                databaseEnabled = false
            } else {
                //设置缓存模式
                cacheMode = WebSettings.LOAD_DEFAULT
                //如果网络不可用,那么加载本地缓存
                if (!AppUtils.isNetworkConnected(requireContext())) {
                    //设置缓存模式
                    cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                }
                //开启应用缓存
                setAppCacheEnabled(true)
                // 1024 * 1024 * 5 = 5,242,880 bytes, kept under the app's cache directory.
                setAppCacheMaxSize(1024 * 1024 * 5)
                //设置缓存路径
                setAppCachePath(activity!!.applicationContext.cacheDir.absolutePath)
                //启动数据库
                databaseEnabled = true
            }
        }
        //允许不经用户手势自动播放媒体
        settings.mediaPlaybackRequiresUserGesture = false
        //启用DOM storage
        settings.domStorageEnabled = true
        //绑定手势,长按事件监听
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).setOnLongClickListener { false }
        // CookieManager is process-wide, so this turns on cookies for every WebView in the app,
        // not only this one.
        CookieManager.getInstance().setAcceptCookie(true)
        // 设置监听器，用于响应WebView的下载请求
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            val mIntent = Intent("android.intent.action.VIEW")
            // Downloads are not performed in-app; the URL is handed to whichever app handles a
            // VIEW intent for it.
            mIntent.data = Uri.parse(url)
            startActivity(mIntent)
        }
        //Js交互
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).addJavascriptInterface(JsInterface(view!!.findViewById<ProgressWebView>(R.id.pwvWeb).context, this), "welverex")
        //设置重新加载信息
        if (params.canReload) {
            // When reloading is allowed, tapping the failure panel reruns loadHtml, which repeats
            // the whole source selection; otherwise the panel only shows a static message.
            tvLoadFailure.text = getString(R.string.reload_default)
            view!!.findViewById<View>(R.id.rlLoadFailure).setOnClickListener {
                loadHtml()
            }
        } else {
            tvLoadFailure.text = getString(R.string.load_failure_default)
        }
        registerForContextMenu(view!!.findViewById(R.id.pwvWeb))
    }

    /**
     * 加载网页
     */
    private fun loadHtml() {
        // Called from setup and from the reload tap. Sources are checked in priority order:
        // tracking number, then URL, then inline HTML; if none is present, the failure panel is
        // shown.
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).clearHistory()

        //加载物流
        if (!params.expressOrderSn.isNullOrEmpty()) {
            // The tracking number is appended to the tracking base URL, and url and htmlSeg are
            // ignored even when they are set.
            goUrl(EXPRESS_HTTP + params.expressOrderSn)
            return
        }
        //加载地址
        if (!params.url.isNullOrEmpty()) {
            // Replaces every literal "$t" with the current token and, if a phone is stored, every
            // "$p" with the phone's bytes in Base64. Example: "page?a=$t&b=$p" gets both
            // placeholders filled; with no stored phone, "$p" stays in the URL as written.
            var urlStr = params.url!!.replace("\$t", ITokenProviderHelper.getToken(), false)
            val phone: String = SpAccessor.getUserPhone()
            if (phone.isNotEmpty()) {
                val base64phone = Base64.encodeBytes(phone.toByteArray())
                urlStr = urlStr.replace("\$p", base64phone)
            }
            goUrl(urlStr)
        } else {
            if (!TextUtils.isEmpty(params.htmlSeg)) {
                // The inline fragment is loaded as UTF-8 text/html, and the WebView is made
                // visible in case an earlier failure hid it.
                view!!.findViewById<ProgressWebView>(R.id.pwvWeb).loadDataWithBaseURL("", params.htmlSeg, "text/html", "UTF-8", "")
                view!!.findViewById<ProgressWebView>(R.id.pwvWeb).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.rlLoadFailure).visibility = View.GONE
            } else {
                // No source at all, so the failure panel is shown without any load attempt.
                view!!.findViewById<ProgressWebView>(R.id.pwvWeb).visibility = View.GONE
                view!!.findViewById<View>(R.id.rlLoadFailure).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the custom top bar only when the host is WebViewActivity; for any other host it
     * returns early, and topBar stays null.
     */
    @Suppress("DEPRECATION")
    private fun setTitleBar() {
        if (this.context !is WebViewActivity) {
            return
        }
        val activity = this.context as BaseActivity
        val titleBar = view!!.findViewById<QMUITopBarLayout>(R.id.titleBar)
        val c11 = R.color.c11
        val bgId = cn.welverex.lzm.common.R.mipmap.navigation_back_black
        val themeColor = cn.welverex.lzm.common.R.color.c1
        //标题
        val tvCenter = TextView(activity).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = ""
            visibility = View.GONE
            // Caps the title at half the screen width, on one line with a trailing ellipsis.
            maxWidth = getScreenWidth(activity) / 2
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
        }
        titleBar.setCenterView(tvCenter)
        //返回按钮
        val ibLeftBack = QMUIAlphaImageButton(activity)
        RelativeLayout.LayoutParams(dp2px(activity, 40), dp2px(activity, 40)).let {
            it.addRule(RelativeLayout.CENTER_VERTICAL)
            ibLeftBack.layoutParams = it
        }
        ibLeftBack.run {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(bgId)
            // Until the wrapper replaces it below, this back button simply defers to the
            // activity's back handling.
            setOnClickListener { activity.onBackPressed() }
            val distance = dp2px(activity, 10)
            setPadding(distance, distance, distance, distance)
            titleBar.addLeftView(this, cn.welverex.lzm.common.R.id.left_back_icon)
        }
        //右侧文字
        val tvRightText = QMUIAlphaTextView(activity).apply {
            setTextColor(ContextCompat.getColor(activity, themeColor))
            text = ""
            visibility = View.GONE
            setPadding(QMUIDisplayHelper.dp2px(activity, 20), 0, QMUIDisplayHelper.dp2px(activity, 15), 0)
            val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).let {
                it.addRule(RelativeLayout.CENTER_VERTICAL)
                gravity = Gravity.CENTER_VERTICAL
                it
            }
            setOnClickListener { }
            titleBar.addRightView(this, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        }
        // Status bar colouring runs in a try block, and a failure is only logged, so the rest of
        // the bar is still built.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(activity, c11))
            QMUIStatusBarHelper.translucent(activity, ContextCompat.getColor(activity, c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //为了状态栏提示颜色
        QMUIStatusBarHelper.setStatusBarLightMode(activity)

        // The wrapper collects the bar's views; the replace calls below then swap in the image
        // buttons whose visibility is set by the rules at the end.
        topBar = QMUITopBarWrapper(ibLeftBack, tvCenter, tvRightText, titleBar)
        topBar?.run {
            // The back icon steps back in the page history while that is possible, and otherwise
            // posts a back event with closeAll = false.
            val leftImageValue2 = QMUITopBarNewImageValue(R.id.top_bar_left_icon1, R.mipmap.navigation_back_black,
                    clickListener = View.OnClickListener {
                        val webView = this@WebViewFragment.view!!.findViewById<ProgressWebView>(R.id.pwvWeb)
                        if (webView.canGoBack()) webView.goBack()
                        else finishActivity(false)
                    })
            // The close icon skips the page history and posts a back event with closeAll = true.
            val leftImageValue3 = QMUITopBarNewImageValue(R.id.top_bar_left_icon2, R.mipmap.title_bar_close_icon,
                    clickListener = View.OnClickListener {
                        finishActivity(true)
                    })
            replaceLeftView2Images(this@WebViewFragment.context, listOf(leftImageValue2, leftImageValue3))
            //分享与电话
            val rightImageValue1 = QMUITopBarNewImageValue(R.id.top_bar_right_icon1, R.mipmap.title_bar_share_black_icon,
                    clickListener = View.OnClickListener {
                        // Shares the current mTitle and mUrl; a shareType of 5 passes through, and
                        // every other value is sent as 6.
                        ShareDialog.Builder(this@WebViewFragment.context!!)
                                .setTitle(mTitle)
                                .setDes("")
                                .setImgUrl(mTitle)
                                .setUrl(mUrl)
                                .setShareType(if (params.shareType == 5) 5 else 6)
                                .create().show()
                    })
            val rightImageValue2 = QMUITopBarNewImageValue(R.id.top_bar_right_icon2, R.mipmap.title_bar_call_icon,
                    clickListener = View.OnClickListener {
                        // Does nothing unless rightAction is CallPhone; the number comes from
                        // ConfigUtil.getConfig(1, true).
                        if (params.rightAction != WebRightBtnAction.CallPhone) return@OnClickListener
                        TipManager.callPhone(requireContext(), ConfigUtil.getConfig(1, true))
                    })
            val imageList = listOf(rightImageValue1, rightImageValue2)
            replaceRightView2Images(this@WebViewFragment.context, imageList)

            //显示隐藏
            if (!params.showTitleBar) {
                // A hidden bar skips all the per-icon visibility rules below.
                setTopBarVisibility(View.GONE)
            } else {
                setTopBarVisibility(View.VISIBLE)
                if (!params.title.isNullOrEmpty()) {
                    resetCenterText(params.title)
                }
                //特殊处理
                if (!params.url.isNullOrEmpty()) {
                    //京东购
                    if (params.url!!.contains("jdgou/?phone=")) {
                        // URLs containing this marker hide all four icons, but the final rule
                        // still sets the back icon from params.showBack, so it can reappear.
                        showChildViewById(leftImageValue2.viewId, false)
                        showChildViewById(leftImageValue3.viewId, false)
                        showChildViewById(rightImageValue1.viewId, false)
                        showChildViewById(rightImageValue2.viewId, false)
                    }
                }
                // The call icon is shown only for the CallPhone action, and the share icon is
                // hidden when shareType is 0.
                if (params.rightAction != WebRightBtnAction.CallPhone) {
                    showChildViewById(rightImageValue2.viewId, false)
                }
                if (params.shareType == 0) {
                    showChildViewById(rightImageValue1.viewId, false)
                }
                // Runs last, so params.showBack alone decides whether the back icon is shown.
                showChildViewById(leftImageValue2.viewId, params.showBack)
            }
        }
    }

    /**
     * Loads the URL, shows the WebView and hides the failure panel; used by loadHtml and by
     * payment results.
     */
    private fun goUrl(url: String) {
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).loadUrl(url)
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.rlLoadFailure).visibility = View.GONE
    }

    /**
     * Lets other code expose extra objects to page script; on the standard WebView, injected
     * objects become visible to pages loaded after the call.
     */
    fun addJsInterface(method: Any, mountName: String) {
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).addJavascriptInterface(method, mountName)
    }

    /**
     * Checks run in order and the first match wins. Example: "tel:123" calls 123 and returns 0, so
     * the WebView never loads it.
     */
    private fun onUrlLoading(uri: Uri): Int
    {   // 0 isHandled
        // 1 notHandled but handle by self
        // 2 default method to handle
        val url: String = uri.toString()
        if (!TextUtils.isEmpty(url) && url.startsWith("tel")) {
            TipManager.callPhone(context!!, url.replace("tel:", ""))
            return 0
        }
        if (ZZ_SCHEME == uri.scheme) {
            try {
                val action = uri.schemeSpecificPart.substring(2)
                WebJavaBridge.handleAction(activity, action)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 已交由本地处理，不再由WebView加载
            return 0
        }
        // This payment-app prefix is opened with a plain VIEW intent; a launch failure is only
        // logged, and the URL is still swallowed with 0.
        if (url.startsWith("weixin://wap/pay?")) {
            val ali = Intent()
            ali.action = Intent.ACTION_VIEW
            ali.data = Uri.parse(url)
            try {
                startActivity(ali)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        } else if (url.startsWith("alipays://platformapi/startApp?")) {
            // The other payment prefix is parsed as an intent URI, limited to the BROWSABLE
            // category and with its component cleared, so the target is resolved by intent
            // filters. If parsing or launching throws, 1 lets the WebView try the URL itself.
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                return 1
            }
            return 0
        }
        // Any URL not matched above falls back to the WebView's default handling.
        return 2
    }

    /**
     * Stops any load in progress, then leaves closing to whichever subscriber handles
     * WebFragmentBackEvent.
     */
    private fun finishActivity(closeAll: Boolean) {
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).stopLoading()
        EventBus.getDefault().post(WebFragmentBackEvent(closeAll))
    }

    override fun onDestroyView() {
        // Destroys the WebView before super.onDestroyView, while view is still non-null.
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).destroy()
        super.onDestroyView()
    }

    /**
     * Only a successful refresh with a non-empty token answers the page; otherwise nothing is sent
     * back. Example: callback "onTok" and token "abc" give "JavaScript:onTok('abc')", posted to
     * the WebView's queue.
     */
    override fun onRefreshToken(success: Boolean, refreshCallback: String?, currentToken: String?) {
        if (success) {
            if (!currentToken.isNullOrEmpty()) {
                view!!.findViewById<ProgressWebView>(R.id.pwvWeb).run {
                    post {
                        loadUrl("JavaScript:$refreshCallback('$currentToken')")
                    }
                }
            }
        }
    }

    override fun onRequestScanQrCode(callback: String?) {
        // Stores the page's callback name, which every later scan result is sent to.
        this.requestScanQrCode = callback
        scanQrCode()
    }

    /**
     * With the camera permission held, launches the scanner, whose result returns in
     * onActivityResult under REQUEST_QR_CODE. Otherwise it requests the permission, and
     * EasyPermissions calls this method again once it is granted.
     */
    @AfterPermissionGranted(REQ_PERMISSION)
    override fun requestPermissions() {
        if (EasyPermissions.hasPermissions(context!!, *mPerms)) {
            ScanCodeActivity.lunchFoResult(requireActivity(), REQUEST_QR_CODE)
        } else {
            EasyPermissions.requestPermissions(this, "\u5e94\u7528\u4f7f\u7528\u76f8\u673a\u6743\u9650\u624d\u80fd\u6b63\u5e38\u8fd0\u884c",
                    REQ_PERMISSION, *mPerms)
        }
    }

    private fun scanQrCode() {
        requestPermissions()
    }

    /**
     * For the camera request, a grant callback still sends a failure to the page if the camera
     * permission is not held afterwards.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            REQ_PERMISSION ->

                if (!EasyPermissions.hasPermissions(context!!, *mPerms)) {
                    mQrCodeEntity.success = false
                    mQrCodeEntity.message = "\u7528\u6237\u62d2\u7edd\u4e86\u76f8\u673a\u6743\u9650"
                    val disPatchJson = mGson.toJson(mQrCodeEntity)
                    requestScanQrCodeCallBack(disPatchJson)
                    return
                }
        }
    }

    /**
     * A location denial refuses the page's request without retaining the answer and drops the
     * callback; a camera denial sends a failure result to the page.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            REQUEST_GEO_CODE -> {
                geoCallback?.invoke(geoOrigin, false, false)
                geoCallback = null
            }
            REQ_PERMISSION -> {
                val mPermissionText = "\u7528\u6237\u62d2\u7edd\u4e86\u76f8\u673a\u6743\u9650"
                mQrCodeEntity.success = false
                mQrCodeEntity.message = mPermissionText
                val disPatchJson = mGson.toJson(mQrCodeEntity)
                requestScanQrCodeCallBack(disPatchJson)
            }
        }
    }

    /**
     * Sends the Gson JSON of the entity to the stored callback name as a single-quoted string:
     * callback "cb" becomes "JavaScript:cb('<json>')", posted to the WebView's queue.
     */
    private fun requestScanQrCodeCallBack(json: String) {
        view!!.findViewById<ProgressWebView>(R.id.pwvWeb).run {
            post {
                loadUrl("JavaScript:$requestScanQrCode('$json')")
            }
        }
    }

    private var requestScanQrCode: String? = ""
    /**
     * One entity is reused for every result, so a field such as qrcode keeps its last value until
     * a later result overwrites it.
     */
    private val mQrCodeEntity = QrCodeEntity()
    private val mGson = Gson()

    /** Camera */
    private var mPerms = arrayOf(Manifest.permission.CAMERA)

    /** The page's pay requests come through the EventBus. */
    override fun useEvent() = true

    /**
     * Delivered on the main thread. Events without data are ignored, "payAli" and "payWechat"
     * start the matching app payment, and any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagePayEvent(event: BaseEvent<PayParameters>) {
        if (event.data == null) return
        val data = event.data!!
        when (event.action) {
            "payAli" -> payOrder(PayType.AliPay_APP, data)
            "payWechat" -> payOrder(PayType.WxPay_APP, data)
        }
    }

    /**
     * Whatever the outcome, if the view is still alive and the result carries a jumpUrl, the page
     * navigates there through goUrl.
     */
    private fun payOrder(payType: PayType, parameters: PayParameters) = requireActivity().payOnline(payType, parameters, object : PayResult {
        override fun invoke(success: Boolean, p: PayParameters?, msg: String?, code: Int) {
            if (onDestroyView) return
            p?.jumpUrl?.let {
                goUrl(it)
            }
        }
    })

    /**
     * When false, canGoBack never steps back in the page history and always returns false.
     */
    var mCanGoBack = true

    /*
    WebView可后退时执行后退并返回true
     */
    fun canGoBack(): Boolean {
        // Returns true only after actually going back, so a false result means the caller must
        // handle the back press itself.
        val webView = view!!.findViewById<ProgressWebView>(R.id.pwvWeb)
        if (webView.canGoBack() && mCanGoBack) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result that is not OK, or one with no data, is reported to the page as a cancelled
        // scan for any request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_QR_CODE -> {
                    val bundle = data.extras
                    // 扫码结果类型为成功
                    if (bundle != null && bundle.getInt("result_type") == 69905) {
                        val resultStr = bundle.getString("result_string") ?: ""
                        try {
                            val jsonObj = JSONObject(resultStr)
                            // Only a cmd equal to CMD_VV_PREVIEW answers the page; any other cmd
                            // sends nothing back.
                            when (jsonObj.optString("cmd")) {
                                //请求视频预览
                                CMD_VV_PREVIEW -> {
                                    // getString throws when "url" is missing, so such a payload
                                    // lands in the catch block like invalid JSON.
                                    val url = jsonObj.getString("url")
                                    mQrCodeEntity.success = true
                                    mQrCodeEntity.message = "\u626b\u63cf\u6210\u529f"
                                    mQrCodeEntity.qrcode = url
                                    val disPatchJson = mGson.toJson(mQrCodeEntity)
                                    requestScanQrCodeCallBack(disPatchJson)
                                }
                            }
                        } catch (e: Exception) {
                            TipManager.showToast(requireContext(), "\u672a\u8bc6\u522b\u5230\u6709\u6548\u6307\u4ee4")
                            mQrCodeEntity.success = false
                            mQrCodeEntity.message = "\u672a\u8bc6\u522b\u5230\u6709\u6548\u6307\u4ee4"
                            val disPatchJson = mGson.toJson(mQrCodeEntity)
                            requestScanQrCodeCallBack(disPatchJson)
                        }
                    } else {
                        mQrCodeEntity.success = false
                        mQrCodeEntity.message = "\u6ca1\u6709\u5f97\u5230\u6709\u6548\u6570\u636e"
                        val disPatchJson = mGson.toJson(mQrCodeEntity)
                        requestScanQrCodeCallBack(disPatchJson)
                    }
                }
            }
        } else {
            mQrCodeEntity.success = false
            mQrCodeEntity.message = "\u7528\u6237\u53d6\u6d88\u4e86\u626b\u63cf"
            val disPatchJson = mGson.toJson(mQrCodeEntity)
            requestScanQrCodeCallBack(disPatchJson)
        }

    }

    companion object {
        /**
         * The request codes are kept distinct so the permission callbacks and onActivityResult can
         * tell them apart; 0x111 is 273.
         */
        private const val REQUEST_QR_CODE = 0x111
        private const val REQ_PERMISSION = 0x00
        private const val CMD_VV_PREVIEW = "vv_preview"
        private const val EXPRESS_HTTP = "https://m.kuaidi100.com/app/query/?nu="
        private const val EXPRESS_WEB_CSS = ".head,.cominfo,.guide-box,.service,.open-mp,.feedback,#backAssive {display:none;}.result-success .bottom5 {bottom: 0;}"
        private const val ZZ_SCHEME = "welverex"

        /**
         * Stores params under "web_param", the same key setup reads back.
         */
        fun newInstance(params: WebParam): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putSerializable("web_param", params)
            fragment.arguments = bundle
            return fragment
        }

        /** 获取地理位置权限 */
        private const val REQUEST_GEO_CODE = 546
    }
}
