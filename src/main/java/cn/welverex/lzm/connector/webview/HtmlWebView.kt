/*
 * A WebView that shows HTML fragments styled by a cached stylesheet, sorts link taps into dialing,
 * in-app actions, in-view loads or external intents, and opens tapped images in an image browser.
 * The init block sets up settings, registers the JavaScript bridge, installs the client and starts
 * the stylesheet refresh. After each page load, injected script reports every img src through the
 * bridge into imgList and wires clicks back to clickImage. The list is guarded by its own monitor
 * because JavaScript interface methods run on a WebView background thread rather than the UI
 * thread.
 */
package cn.welverex.lzm.connector.webview

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.welverex.lzm.common.net.loader.CacheableResourceLoader
import cn.welverex.lzm.common.net.loader.DefaultAssetLoader
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.AppUtils
import cn.welverex.lzm.common.util.TipManager

import com.orhanobut.logger.Logger

import java.io.File
import java.io.FileOutputStream

@SuppressWarnings("JavascriptInterface")
class HtmlWebView(
    private val mContext: Context,
    attrs: AttributeSet?
) : WebView(mContext, attrs) {

    companion object {
        private val TAG = HtmlWebView::class.java.simpleName
        private const val ZZ_SCHEME = "welverex" //跳转协议scheme
        const val CSS =
            "<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" /><link rel=\"stylesheet\" href=\"file:///android_asset/information.css\" type=\"text/css\" />"

        private const val RELEASE_CSS_URL =
            "https://adown.oss-cn-shenzhen.aliyuncs.com/h5/richtext/release/lzm_style.css"
        private const val DEBUG_CSS_URL =
            "https://adown.oss-cn-shenzhen.aliyuncs.com/h5/richtext/debug/lzm_style.css"

        /**
         * Name of the file in filesDir that updateCss writes and loadHtml links to; it is also
         * passed to the asset loader.
         */
        const val CACHE_CSS_NAME = "lzm_style.css"
    }

    /**
     * Image sources of the current page in document order, filled only by saveImageUrl.
     */
    private val imgList = mutableListOf<String>()
    private var mOnHtmlLoadListener: OnHtmlLoadListener? = null

    init {
        AppUtils.getAppModuleInfo()?.run {
            if (debug) { //调试模式时才允许使用谷歌开发者工具
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
        imgList.clear()
        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true)
        settings.setAppCacheMaxSize((5 * 1024 * 1024).toLong()) // 5MB
        settings.setAppCachePath(context.cacheDir.absolutePath)
        settings.databaseEnabled = true
        // The name must match window.imageListener in the script that addImageListener injects.
        addJavascriptInterface(ImgPreviewJsInterface(mContext), "imageListener")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Injection waits for the finished page so that every img element already exists.
                addImageListener(view)
                mOnHtmlLoadListener?.onPageFinished()
            }

            // Older-API overload; both overloads map the onUrlLoading codes the same way: 0 or
            // other returns true (the WebView does not navigate), 1 returns false (the WebView
            // loads it).
            override fun shouldOverrideUrlLoading(
                webView: WebView?,
                url: String?
            ): Boolean {
                var isJump = true
                when (onUrlLoading(Uri.parse(url))) {
                    0 -> isJump = true
                    1 -> isJump = false
                    else -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            mContext.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Log.w(TAG, "No activity for $url", e)
                        }
                        isJump = true
                    }
                }

                return isJump
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean { //网页跳转其他页面，通过scheme configuration
                var isJump = true
                Log.d(TAG, request.url.toString())
                when (onUrlLoading(request.url)) {
                    0 -> isJump = true
                    1 -> isJump = false
                    else -> {
                        val intent = Intent(Intent.ACTION_VIEW, request.url)
                        try {
                            mContext.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Log.w(TAG, "No activity for ${request.url}", e)
                        }
                        isJump = true
                    }
                }

                return isJump
            }
        }

        updateCss()
    }

    //监听
    interface OnHtmlLoadListener {
        fun onPageFinished()
    }

    fun setOnHtmlLoadListener(onHtmlLoadListener: OnHtmlLoadListener?) {
        mOnHtmlLoadListener = onHtmlLoadListener
    }

    /**
     * @param uri : 需要跳转的uri
     * @return 0 - 已在内部处理（拨号或自定义scheme），不进行页面跳转
     * 1 - 交由WebView继续加载
     * 2 - 外部scheme，可以跳转
     */
    private fun onUrlLoading(uri: Uri): Int {
        val url = uri.toString()
        if (!TextUtils.isEmpty(url) && url.startsWith("tel")) { //跳转拨号页面
            val tel = url.replace("tel:", "")
            TipManager.callPhone(context, tel)
            return 0
        }
        if (ZZ_SCHEME == uri.scheme) { //内部scheme处理
            try {
                var action = uri.schemeSpecificPart
                action = action.substring(2)
                WebJavaBridge.handleAction(mContext, action)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return 0 //表示URI不需要继续处理
        }
        if (uri.scheme == "http" || uri.scheme == "https") return 1
        return 2
    }

    /**
     * 为网页中的图片增加点击事件
     */
    private fun addImageListener(webView: WebView) {
        // Clearing before re-injecting keeps images from an earlier page, or a repeated load, out
        // of the list.
        synchronized(imgList) { imgList.clear() }
        webView.loadUrl(
            "javascript:(function(){" +
                    "var obj = document.getElementsByTagName(\"img\"); " +
                    "for(var i = 0; i < obj.length; i++) {" +
                    "window.imageListener.saveImageUrl(obj[i].src); " +
                    " obj[i].onclick = function() { " +
                    "window.imageListener.clickImage(this.src); " +
                    " }" +
                    "}" +
                    "})()"
        )
    }

    /**
     * Inner, so that the bridge methods share the view's imgList.
     */
    private inner class ImgPreviewJsInterface(private val context: Context) {
        @JavascriptInterface
        fun ShowImageList(img: String?, imgS: String?) {
        }

        @JavascriptInterface
        fun saveImageUrl(imgUrl: String) {
            synchronized(imgList) { imgList.add(imgUrl) }
            Log.d(TAG, imgUrl)
        }

        /**
         * Builds a comma-joined list and the index of the clicked URL; the last match wins, so for
         * [a,b,a] a tap on a gives 2, and an unknown URL gives 0.
         */
        @JavascriptInterface
        fun clickImage(imgUrl: String) {
            Log.d(TAG, "clickImage = $imgUrl")
            var imgListString = ""
            var posPicture = 0
            synchronized(imgList) {
                for (i in 0 until imgList.size) {
                    val item = imgList[i]
                    if (i == 0) {
                        imgListString = item
                    } else {
                        imgListString += "," + item
                    }

                    if (item == imgUrl) {
                        posPicture = i
                    }
                }
            }
            // The view must be created with an Activity context, or this cast throws.
            ImageBrowseActivity.launch(context as Activity, imgListString, posPicture)
        }
    }

    /**
     * Prepends a link to the locally cached stylesheet; with a null base URL, resources in data
     * are resolved only by absolute URLs.
     */
    fun loadHtml(data: String?) {
        val html =
            "<link rel=\"stylesheet\" href=\"file://${File(context.filesDir, CACHE_CSS_NAME).absolutePath}\" type=\"text/css\" />\n" + data
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    /**
     * Uses the debug URL when module info is missing or marks debug, and the release URL
     * otherwise.
     */
    private fun updateCss() {
        val cssUrl = AppUtils.getAppModuleInfo()?.let { moduleInfo ->
            if (moduleInfo.debug) DEBUG_CSS_URL else RELEASE_CSS_URL
        } ?: DEBUG_CSS_URL

        CacheableResourceLoader.load(context,
            cssUrl,
            DefaultAssetLoader(CACHE_CSS_NAME),
            callback@{ bytes: ByteArray?, isNew: Boolean ->
                if (bytes == null) {
                    Logger.e("加载css样式出错！！！")
                    return@callback
                }
                val cacheCssFile = File(context.filesDir, CACHE_CSS_NAME)
                // The file is rewritten only when the loader reports new content or the file is
                // absent, e.g. on first run when the loaded bytes are not new.
                if (isNew || !cacheCssFile.exists()) {
                    FileOutputStream(cacheCssFile).use { fos ->
                        fos.write(bytes)
                    }
                }
            })
    }

}
