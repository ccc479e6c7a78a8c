/*
 * Screen for posting an interactive entry to an activity: the user writes up to 300 characters of
 * text and picks up to 9 photos, then taps the submit text in a custom top bar. The text watcher
 * and the photo adapter's observer both call updateInputButton, which enables submit only when
 * there is text or at least one photo and the text is within the limit. On submit, the photos are
 * uploaded first, their URLs are joined with commas, and commitContent sends everything through
 * DiscoveryVm. onAddInteractive closes the loading dialog, and on success it returns RESULT_OK,
 * posts an EventBus event and finishes.
 */
package cn.welverex.lzm.discovery.ui

import android.app.Activity
import android.content.Context
import android.database.DataSetObserver
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.DiscoveryPath
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.FileInfo
import cn.welverex.lzm.common.util.OssUploader
import cn.welverex.lzm.common.widget.NoScrollGridView
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.photo.FeedBackUploadBitmapActivity
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.ui.vm.DiscoveryVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@Route(path = DiscoveryPath.DISCOVERY_ADD_INTERACTIVE)
class AddInteractiveActivity : FeedBackUploadBitmapActivity() {

    /**
     * Created lazily on first use in commitContent and scoped to this activity.
     */
    private val discoveryVm: DiscoveryVm by lazy { ViewModelProviders.of(this).get(DiscoveryVm::class.java) }

    companion object {
        private const val MAX_IMAGE_NUM = 9
        private const val MAX_COUNT = 300
        private const val ACT_ID_KEY = "actId"

        /**
         * Starts this screen for a result with actId as an extra, so the RESULT_OK set in
         * onAddInteractive reaches the caller under requestCode.
         */
        fun lunch(activity: Activity, actId: Int, requestCode: Int) {
            ARouterUtil
                    .getARouter()
                    .build("/discovery/AddInteractiveActivity")
                    .withInt(ACT_ID_KEY, actId)
                    .navigation(activity, requestCode)
        }
    }

    //由页面启动传递过来
    private var actId: Int = 0
    private lateinit var topBar: QMUITopBarWrapper
    /**
     * Created in setup, shown when submit is tapped, and closed in every branch that ends a submit
     * attempt.
     */
    internal var loadingDialog: LoadingDialog? = null

    /**
     * setTitleBar must run first because it assigns the lateinit topBar, which the listeners below
     * and updateInputButton use.
     */
    override fun setup() {
        setContentView(R.layout.discovery_activity_add_interactive)
        setTitleBar()
        // Falls back to -1 when the intent is null or has no actId extra.
        actId = intent?.getIntExtra(ACT_ID_KEY, -1) ?: -1
        loadingDialog = LoadingDialog(this, "正在上传")
        val contentEd = findViewById<EditText>(R.id.etContent)
        contentEd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // Shows the current length against the limit, e.g. 12 typed characters give
                // "12/300"; a null Editable counts as 0.
                findViewById<TextView>(R.id.tvCount).text = String.format("%d/%d", p0?.length
                        ?: 0, MAX_COUNT)
                updateInputButton(p0.toString())
            }
        })

        val gvImage = findViewById<NoScrollGridView>(R.id.gvImage)
        // Hands the grid and the 9-image limit to the inherited setup; mAddAdapter is read after
        // this call.
        setFeedbackAddAdapter(gvImage, MAX_IMAGE_NUM)
        // Picking or removing photos changes what may be submitted, as typing does.
        mAddAdapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = updateInputButton(contentEd.text.toString())
        })
        // Submit starts disabled because there is no text and no photo yet.
        topBar.resetRightTextEnable(false)
    }

    private fun setTitleBar() {
        val titleBar = findViewById<QMUITopBarLayout>(R.id.titleBar)
        val submitText = R.string.submit
        val barColor = R.color.c9
        val backIcon = cn.welverex.lzm.common.R.mipmap.navigation_back_black
        val submitColor = cn.welverex.lzm.common.R.color.c1

        // Builds the whole bar by hand: a hidden title, a back button, and the submit text, then
        // wraps them in topBar.
        titleBar.let { r ->
            titleBar.let { v ->
                val context: Context = this@AddInteractiveActivity

                //创建title
                val titleTv = TextView(context)
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.toFloat())
                titleTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                titleTv.text = ""
                titleTv.visibility = View.GONE
                // Limits the title to half the screen width, e.g. 540 px on a 1080 px screen,
                // ending in an ellipsis.
                titleTv.maxWidth = context.getScreenWidth().div(2)
                titleTv.ellipsize = TextUtils.TruncateAt.END
                titleTv.maxLines = 1
                titleBar.setCenterView(titleTv)

                //创建leftIv
                val leftIv = QMUIAlphaImageButton(context)

                // A 40dp square button with 10dp padding on each side leaves a 20dp area for the
                // icon.
                val size = context.dp2px(40)
                val backIconParams = RelativeLayout.LayoutParams(size, size)
                backIconParams.addRule(RelativeLayout.CENTER_VERTICAL)
                leftIv.layoutParams = backIconParams
                leftIv.scaleType = ImageView.ScaleType.FIT_XY
                leftIv.setImageResource(backIcon)
                leftIv.setOnClickListener {
                    finish()
                }
                val padding = context.dp2px(10)
                leftIv.setPadding(padding, padding, padding, padding)
                titleBar.addLeftView(leftIv, cn.welverex.lzm.common.R.id.left_back_icon)


                //创建rightTv
                val rightTv = QMUIAlphaTextView(context)

                rightTv.setTextColor(ContextCompat.getColor(context, submitColor))
                rightTv.text = getString(submitText)
                rightTv.visibility = View.VISIBLE
                // Padding is 20dp on the left and 15dp on the right, with none vertically, so the
                // tap area fills the bar height.
                rightTv.setPadding(QMUIDisplayHelper.dp2px(context, 20)
                        , 0, QMUIDisplayHelper.dp2px(context, 15), 0)
                val rightTvParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                rightTvParams.addRule(RelativeLayout.CENTER_VERTICAL)
                rightTv.gravity = Gravity.CENTER_VERTICAL
                rightTv.setOnClickListener {
                    // The dialog stays open until a commit result or a compression failure closes
                    // it.
                    loadingDialog?.show()
                    // The list is null when there is no adapter; isNullOrEmpty treats that the
                    // same as no photos.
                    val compressPathList = mAddAdapter?.items?.map { it.compressPath }
                    if (compressPathList.isNullOrEmpty()) {
                        // With no photos, the content is committed with an empty image string on
                        // the main thread.
                        GlobalScope.launch(Dispatchers.Main) {
                            if (true) {
                                commitContent("")
                            } else {
                                loadingDialog?.close()
                            }
                        }
                        return@setOnClickListener
                    }
                    // Each compressed path becomes one upload under the
                    // "business/act/interactives" folder.
                    compressPathList?.map { path -> FileInfo(path, "business/act/interactives", true) }?.let { list ->
                        OssUploader.upload(this@AddInteractiveActivity, list) { isCompressFailed, isSuccess, _, _, _, _, _, _, resultUrls ->
                            if (isCompressFailed) {
                                // A compression failure closes the dialog on the main thread and
                                // shows a tip dialog, and nothing is committed.
                                GlobalScope.launch(Dispatchers.Main) {
                                    if (false) {
                                        commitContent("")
                                    } else {
                                        loadingDialog?.close()
                                    }
                                }
                                TipManager.showDialog(this@AddInteractiveActivity
                                        , getString(cn.welverex.lzm.connector.R.string.dialog_tip_title)
                                        , getString(cn.welverex.lzm.connector.R.string.compress_failed))
                                return@upload
                            }

                            if (isSuccess) {
                                GlobalScope.launch(Dispatchers.Main) {
                                    if (true) {
                                        // The uploaded URLs are joined with commas, e.g. two
                                        // photos give "url1,url2", and sent as the image field.
                                        val contents = resultUrls.joinToString(separator = ",")
                                        commitContent(contents)
                                    } else {
                                        loadingDialog?.close()
                                    }
                                }
                            }
                        }
                    }
                }

                titleBar.addRightView(rightTv, cn.welverex.lzm.common.R.id.top_bar_right_text, rightTvParams)

                // If a color lookup or the translucent status bar call throws, the trace is
                // printed and the bar is still finished below.
                try {
                    titleBar.setBackgroundColor(ContextCompat.getColor(this@AddInteractiveActivity, barColor))
                    QMUIStatusBarHelper.translucent(this@AddInteractiveActivity, ContextCompat.getColor(context, barColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                QMUIStatusBarHelper.setStatusBarLightMode(this@AddInteractiveActivity)
                // From here on, topBar is initialised and updateInputButton can run.
                topBar = QMUITopBarWrapper(leftIv, titleTv, rightTv, r)

                topBar.resetRightTextColorState(context, R.color.txt_common)
                // Replaces the back icon with a cancel text that also finishes the screen.
                topBar.replaceLeftImage2Text(context, R.string.cancel, View.OnClickListener { finish() })
            }
        }
    }

    /**
     * Text over the limit always disables submit, e.g. 301 characters with photos attached.
     * Otherwise one character or one photo is enough, so an empty text with one photo enables it.
     */
    private fun updateInputButton(content: String) {
        val overflow = content.length > MAX_COUNT
        if (overflow) {
            topBar.resetRightTextEnable(false)
            return
        }
        val hasContent = content.length > 0
        val hasImages = mAddAdapter?.items?.isNotEmpty() ?: true
        topBar.resetRightTextEnable(hasContent || hasImages)
    }

    /**
     * uploadedImg is empty when there are no photos. A null stored user name is sent as an empty
     * string.
     */
    internal fun commitContent(uploadedImg: String) {
        val userName = SpAccessor.getUserName().orEmpty()
        val content = findViewById<EditText>(R.id.etContent).text.toString()

        discoveryVm
                .addInteractive(actId, userName, uploadedImg, content)
                .observe(this, Observer {
                    // Only Success and Failure end the attempt; any other state is ignored, so the
                    // dialog stays open.
                    when (it.state) {
                        ResourceState.Success -> onAddInteractive(true)
                        ResourceState.Failure -> onAddInteractive(false)
                        else -> {
                        }
                    }
                })
    }

    private fun onAddInteractive(isSuccess: Boolean) {
        loadingDialog?.close()

        // On failure the dialog is closed and the user stays on the page with the input kept, so
        // they can submit again.
        if (!isSuccess) return
        TipManager.showToast(this, "发布成功")
        setResult(Activity.RESULT_OK)
        // Tells other screens listening on EventBus to react to the new entry before this screen
        // closes.
        EventBus.getDefault().post(BaseEvent("actUi_actTopic"))
        finish()
    }
}
