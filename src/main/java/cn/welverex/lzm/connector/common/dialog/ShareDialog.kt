/*
 * Shows a bottom sheet that shares a web link to WeChat friends or Moments through the Umeng share
 * SDK, or copies the link to the clipboard. Callers fill in the title, description, image, link,
 * share type, id and shop type, either with the setters or through the nested Builder, whose
 * create() copies its fields into a new dialog. A click on a share or copy button first rewrites
 * those fields according to the share type, acts on the result, puts the caller's values back and
 * then dismisses the dialog. The cancel button only dismisses it.
 */
package cn.welverex.lzm.connector.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import cn.welverex.lzm.common.net.UrlManager
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.util.EventPointModelUtil

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareDialog : Dialog, View.OnClickListener {
    /**
     * Used for inflating the view, reading string resources, the clipboard and the toast. onShare
     * also casts it to Activity, so sharing requires the dialog to be built with an Activity.
     */
    private var mContext: Context? = null
    private var mTitle: String? = null
    private var mDes: String? = null
    private var mImgUrl: String? = null
    /**
     * Used as given only by share types with no branch in onPackUrlDes and by type 5, which
     * appends a query to it. Every other branch replaces it with a generated URL.
     */
    private var mUrl: String? = null//跳转链接
    private var mShareType = 0
    /**
     * Becomes the id query parameter of each generated URL, formatted with %d.
     */
    private var mId = 0
    /**
     * Read only by share types 1 and 2, where it becomes the shopType query parameter.
     */
    private var mShopType = 0
    //分享类型：1=商品、2=店铺、3=资讯、4=活动、5=杂货铺、6=精彩、7=菜谱、8=资讯、9=积分商城、10=积分夺宝
    /**
     *
     * @param mContext
     * 上下文对象
     **/
    constructor(mContext: Context) : super(mContext, R.style.my_dialog_style) {
        this.mContext = mContext
        // The view is inflated with no parent, so the dialog size comes from setLayout below and
        // not from the root view's layout parameters.
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_layout, null)
        setContentView(view)
        // The window is sized and placed once here, and initView then routes the clicks of all
        // four buttons to onClick.
        setLayout()
        initView(view)
    }

    private fun initView(view: View) {
        val wx_tv = view.findViewById<TextView>(R.id.wx_tv)
        val wx_circle_tv = view.findViewById<TextView>(R.id.wx_circle_tv)
        val link_tv = view.findViewById<TextView>(R.id.link_tv)
        val share_cancel_tv = view.findViewById<TextView>(R.id.share_cancel_tv)
        wx_tv.setOnClickListener(this)
        wx_circle_tv.setOnClickListener(this)
        link_tv.setOnClickListener(this)
        share_cancel_tv.setOnClickListener(this)
    }

    /*设置标题*/
    fun setTitle(title: String?) {
        this.mTitle = title
    }

    /*设置描述*/
    fun setDes(des: String?) {
        this.mDes = des
    }

    /*设置跳转链接*/
    fun setUrl(url: String?) {
        this.mUrl = url
    }

    /*设置分享图片*/
    fun setImgUrl(imgUrl: String?) {
        this.mImgUrl = imgUrl
    }

    /*设置分享类型*/
    fun setShareType(shareType: Int) {
        // The default 0 and any value outside 1 to 10 match no branch in onPackUrlDes, so the
        // caller's values are shared unchanged.
        this.mShareType = shareType
    }

    /*设置分享内容 Id*/
    fun setId(mId: Int) {
        this.mId = mId
    }

    fun setShopType(shopType: Int) {
        this.mShopType = shopType
    }

    /**
     * 设置 Dialog 的 layout 布局样式
     */
    private fun setLayout() {
        val window = window
        if (window != null) {
            // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges
            // instead of keeping the theme's inset.
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.Animation_Bottom_dialog)
            // Keeps the soft keyboard hidden while the sheet is open.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // The URL and description are built before branching, so sharing and copying both use the
        // built link. The cancel button skips this, and the caller's values are restored afterwards.
        val title = mTitle; val des = mDes; val imgUrl = mImgUrl; val url = mUrl
        if (R.id.share_cancel_tv != id) onPackUrlDes()
        if (R.id.wx_tv == id) {
            //分享到微信好友
            onShare(SHARE_MEDIA.WEIXIN)
        } else if (R.id.wx_circle_tv == id) {
            //分享到微信朋友圈
            onShare(SHARE_MEDIA.WEIXIN_CIRCLE)
        } else if (R.id.link_tv == id) {
            copyUrl()
        }
        // Without this restore, a dialog that is shown again would build on values it rewrote
        // earlier. Type 5 would append "?isinside=1" a second time, and type 10 would put "积分夺宝"
        // into its own invitation text.
        mTitle = title; mDes = des; mImgUrl = imgUrl; mUrl = url
        // The dialog closes right away on any button and does not wait for a share result, because
        // the share listener ignores every callback.
        if (isShowing) dismiss()
    }

    private fun checkBaseUrl(url: String): String {
        var url = url
        // Only one trailing slash is removed: "a/" becomes "a", "a//" becomes "a/", and an empty
        // string comes back unchanged. Each path appended later starts with "/".
        if (url.endsWith("/")) {
            url = url.substring(0, url.length - 1)
        }
        return url
    }

    private fun onPackUrlDes() {
        // Rewrites mDes, mUrl, mImgUrl and mTitle in place from mShareType; the click handler
        // restores the caller's values afterwards. Share types with no branch here keep the caller's values
        // unchanged, but the URL is still logged.
        if (3 == mShareType) {
            //分享资讯
            EventPointModelUtil.loadEventPointReport(3012)
            // Types 3, 7 and 8 share this description text. Type 6 uses the same pattern with
            // different wording.
            mDes = "更多资讯，尽在" + mContext!!.getString(R.string.app_name) + "app"
            var baseUrl: String = UrlManager.getBaseUrl()
            baseUrl = checkBaseUrl(baseUrl)
            // Worked example: with id 12 the result is the trimmed base URL, then
            // "/oa/shareBlock/information.html?id=12&project=", then the project_name string.
            val url_param: String = String.format("?id=%d&project=%s", mId, mContext!!.getString(R.string.project_name))
            mUrl = baseUrl + "/oa/shareBlock/information.html" + url_param
        } else if (4 == mShareType) {
            //分享活动
            EventPointModelUtil.loadEventPointReport(3017)
            mDes = "更多活动，尽在" + mContext!!.getString(R.string.app_name) + "app"
            var baseUrl: String = UrlManager.getBaseUrl()
            baseUrl = checkBaseUrl(baseUrl)
            val url_param: String = String.format("?id=%d&project=%s", mId, mContext!!.getString(R.string.project_name))
            mUrl = baseUrl + "/oa/shareBlock/activity.html" + url_param
        } else if (6 == mShareType) {
            //分享精彩
            mDes = "更多精彩，尽在" + mContext!!.getString(R.string.app_name) + "app"
            // An empty image URL makes onShareUrl fall back to the app logo thumbnail.
            mImgUrl = ""
        } else if (5 == mShareType) {
            //分享杂货铺
            mDes = "行政解忧杂货铺，让行政没有难做的工作"
            mImgUrl = ""
            // Appends "?isinside=1" to the caller's URL instead of building one from the base URL.
            mUrl = "$mUrl?isinside=1"
        } else if (1 == mShareType) {
            //分享商品
            EventPointModelUtil.loadEventPointReport(3052)
            var baseUrl: String = UrlManager.getBaseUrl()
            baseUrl = checkBaseUrl(baseUrl)
            // Types 1 and 2 keep the caller's title and description. With id 12 and shop type 2
            // the query becomes "?id=12&project=<project_name>&shopType=2".
            val url_param: String = String.format("?id=%d&project=%s&shopType=%d", mId, mContext!!.getString(R.string.project_name), mShopType)
            mUrl = baseUrl + "/oa/shareBlock/goods.html" + url_param
        } else if (2 == mShareType) {
            //分享店铺
            EventPointModelUtil.loadEventPointReport(3050)
            var baseUrl: String = UrlManager.getBaseUrl()
            baseUrl = checkBaseUrl(baseUrl)
            val url_param: String = String.format("?id=%d&project=%s&shopType=%d", mId, mContext!!.getString(R.string.project_name), mShopType)
            mUrl = baseUrl + "/oa/shareBlock/shop.html" + url_param
        } else if (7 == mShareType) {
            //分享菜谱
            mDes = "更多资讯，尽在" + mContext!!.getString(R.string.app_name) + "app"
            var baseUrl: String = UrlManager.getBaseUrl()
            baseUrl = checkBaseUrl(baseUrl)
            val url_param: String = String.format("?id=%d&project=%s", mId, mContext!!.getString(R.string.project_name))
            mUrl = baseUrl + "/oa/shareBlock/menuContent.html" + url_param
        } else if (8 == mShareType) {
            //分享资讯
            mDes = "更多资讯，尽在" + mContext!!.getString(R.string.app_name) + "app"
            var baseUrl: String = UrlManager.getBaseUrl()
            baseUrl = checkBaseUrl(baseUrl)
            val url_param: String = String.format("?id=%d&project=%s", mId, mContext!!.getString(R.string.project_name))
            mUrl = baseUrl + "/oa/shareBlock/menuInfo.html" + url_param
        } else if (9 == mShareType) { //积分商城
            mDes = "积分可以当钱花，戳这里抢兑啦~"
            var baseUrl: String = UrlManager.getBaseUrl()
            baseUrl = checkBaseUrl(baseUrl)
            val url_param: String = String.format("?id=%d&project=%s", mId, mContext!!.getString(R.string.project_name))
            mUrl = baseUrl + "/oa/shareBlock/integralGoods.html" + url_param
        } else if (10 == mShareType) { //积分夺宝
            // The order matters here. The description reads the caller's title before the next
            // line replaces it, so a title "X" gives the description 邀请你参与“X”抽奖 and the title
            // 积分夺宝.
            mDes = "邀请你参与“$mTitle”抽奖"
            mTitle = "积分夺宝"
            var baseUrl: String = UrlManager.getBaseUrl()
            baseUrl = checkBaseUrl(baseUrl)
            val url_param: String = String.format("?id=%d&project=%s", mId, mContext!!.getString(R.string.project_name))
            mUrl = baseUrl + "/oa/shareBlock/treasureGoods.html" + url_param
        }
        Log.i("UmengShareUtils", "url = $mUrl")
    }

    private fun onShare(shareMedia: SHARE_MEDIA) {
        // The listener gives no feedback: start, success, error and cancel all do nothing.
        onShareUrl(mContext as Activity, shareMedia, mTitle, mDes, mImgUrl, mUrl, object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA) {}
            override fun onResult(share_media: SHARE_MEDIA) {}
            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {}
            override fun onCancel(share_media: SHARE_MEDIA) {}
        })
    }

    /**
     * 分享链接
     *
     * @param activity        上下文
     * @param share_media     要分享的平台
     * @param title           标题
     * @param des             描述
     * @param imgUrl          缩略图URL
     * @param url             链接
     * @param umShareListener 分享回调
     */
    fun onShareUrl(activity: Activity?, share_media: SHARE_MEDIA?, title: String?, des: String?, imgUrl: String?, url: String?,
                   umShareListener: UMShareListener?) {
        val web = UMWeb(url)
        var imageMedia: UMImage? = null
        // Only a URL ending exactly in ".jpg" or ".png" becomes the thumbnail. An empty or null
        // URL, ".jpeg" or ".PNG" all fall back to the ic_logo resource.
        if (!TextUtils.isEmpty(imgUrl) && (null != imgUrl && (imgUrl.endsWith(".jpg") || imgUrl.endsWith(".png")))) {
            imageMedia = UMImage(activity, imgUrl)
        } else imageMedia = UMImage(activity, R.mipmap.ic_logo)
        web.title = title
        web.description = des
        web.setThumb(imageMedia)
        // Builds a web link share for the single platform passed in, using the prepared title,
        // description and thumbnail, and hands the callbacks to the given listener.
        ShareAction(activity).setPlatform(share_media)
                .withMedia(web)
                .setCallback(umShareListener)
                .share()
    }

    /*复制链接*/
    private fun copyUrl() {
        val cm: ClipboardManager = mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", mUrl))
        // Confirms the copy with a toast. The dialog is then dismissed by onClick.
        TipManager.showToast(mContext!!, "链接已复制")
    }

    /**
     * 建造者
     */
    class Builder {
        /**
         * These fields mirror the dialog's fields and start with the same defaults. Nothing is
         * checked until a button is clicked.
         */
        private var context: Context? = null
        private var mTitle: String? = null
        private var mDes: String? = null
        private var mImgUrl: String? = null
        private var mUrl: String? = null//跳转链接
        private var mShareType = 0
        private var mId = 0
        private var mShopType = 0

        /**
         *
         * @param context
         * 上下文对象
         **/
        constructor(context: Context) {
            this.context = context
        }

        /*设置标题*/
        fun setTitle(title: String?): Builder {
            mTitle = title
            return this
        }

        /*设置描述*/
        fun setDes(des: String?): Builder {
            mDes = des
            return this
        }

        /*设置分享图片*/
        fun setImgUrl(imgUrl: String?): Builder {
            mImgUrl = imgUrl
            return this
        }

        /*设置跳转链接*/
        fun setUrl(url: String?): Builder {
            mUrl = url
            return this
        }

        /*设置分享类型*/
        fun setShareType(shareType: Int): Builder {
            mShareType = shareType
            return this
        }

        /*设置分享内容 Id*/
        fun setId(mId: Int): Builder {
            this.mId = mId
            return this
        }

        /*设置店铺类型*/
        fun setShopType(shopType: Int): Builder {
            mShopType = shopType
            return this
        }

        fun create(): ShareDialog {
            // Each call to create builds a new dialog from the current field values. The context
            // is never null here because the only constructor sets it.
            val builder = ShareDialog(context!!)
            builder.setTitle(mTitle)
            builder.setDes(mDes)
            builder.setImgUrl(mImgUrl)
            builder.setUrl(mUrl)
            builder.setShareType(mShareType)
            builder.setId(mId)
            builder.setShopType(mShopType)
            return builder
        }

        /**
         * Shows the dialog from create() and returns it.
         */
        fun show(): ShareDialog {
            // Inside apply the receiver is the new dialog, so show() opens the dialog rather than
            // calling this Builder method again.
            return create().apply { show() }
        }
    }
}
