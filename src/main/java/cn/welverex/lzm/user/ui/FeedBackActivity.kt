/*
 * Collects a written feedback message plus up to three images and submits them through the user
 * view model. setup inflates the layout, builds the top bar and enables the submit button only
 * while the trimmed text is non-empty. On submit, a loading dialog appears. With no images
 * selected, the text is sent with an empty image string. Otherwise the compressed image paths are
 * uploaded first, and the returned URLs are joined and sent. commitContent watches the result,
 * closes the dialog and, on success, toasts and finishes the screen.
 */
package cn.welverex.lzm.user.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.FileInfo
import cn.welverex.lzm.common.util.OssUploader
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.photo.FeedBackUploadBitmapActivity
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.ui.vm.UserVm

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.user_activity_feed_back.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Registered with ARouter under UserPath.FEED_BACK so the screen can be opened by path.
 */
@Route(path = UserPath.FEED_BACK)
class FeedBackActivity : FeedBackUploadBitmapActivity() {

    private lateinit var userVm: UserVm

    companion object {
        /**
         * Upper limit of images handed to the add-image adapter.
         */
        const val MAX_SELECT_NUM = 3
    }


    override fun setup() {
        // The layout must be set before any synthetic view such as etContent, toolBar or btnSubmit
        // is touched below.
        setContentView(R.layout.user_activity_feed_back)
        initTitleBar()
        userVm = ViewModelProviders.of(this).get(UserVm::class.java)
        // 监听输入框，控制发送按钮状态
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Counts the untrimmed length, spaces included, so typing "hi " shows "3/100".
                tvCount.text = String.format("%d/100", etContent.text.toString().length)
                // Trimming every character up to the space character removes blanks and control
                // characters, so input of only spaces leaves the button disabled.
                val isEmpty = TextUtils.isEmpty(etContent.text.toString().trim { it <= ' ' })
                btnSubmit.isEnabled = !isEmpty
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })


        // Created before the click listener can run, because submit, the upload callback and
        // commitContent all show or close this dialog.
        mLoadingDialog = LoadingDialog(this, resources.getString(R.string.uploading_property))

        // 指定添加图片按钮图标
        setFeedbackAddAdapter(gvImages, MAX_SELECT_NUM)
        // The !! assumes the previous call has assigned mAddAdapter, so these two lines must stay
        // in this order.
        mAddAdapter!!.addImageBgRes = R.layout.user_item_feedback_add_image

        btnSubmit.setOnClickListener {
            mLoadingDialog?.show()

            // 获取图片列表，不为空则开始上传，为空则直接提交数据
            val images = mAddAdapter?.items
                    ?.map { it.compressPath }
            // Covers both a missing adapter (null) and no selected images; either way the text is
            // committed with an empty image string.
            if (images.isNullOrEmpty()) {
                GlobalScope.launch(Dispatchers.Main) {
                    commitContent("")
                }
            } else {
                // Every compressed path is uploaded under the "business/info/feedback" folder.
                val fileInfo = images.map { FileInfo(it, "business/info/feedback", true) }
                // Only the first, second and last callback arguments are used; the rest are
                // ignored.
                OssUploader.upload(this, fileInfo) { hasCompressingFiles, uploadFinished, _, _, _, _, _, _, urls ->
                    if (hasCompressingFiles) {
                        GlobalScope.launch(Dispatchers.Main) {
                            mLoadingDialog?.close()
                        }

                        TipManager.showDialog(
                            this,
                            getString(cn.welverex.lzm.connector.R.string.dialog_tip_title),
                            getString(cn.welverex.lzm.connector.R.string.compress_failed)
                        )
                        return@upload
                    } else if (uploadFinished) {
                        // Two uploaded URLs a and b become "a,b", which is the single string the
                        // feedback call expects.
                        val albumImgs = urls.joinToString(",")
                        GlobalScope.launch(Dispatchers.Main) {
                            commitContent(albumImgs)
                        }
                    }
                }
            }
        }
    }


    private fun initTitleBar() {
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.feed_back)
        titleView.visibility = View.VISIBLE
        // The title is capped at half the screen width, one line, ellipsized at the end; on a 1080
        // px screen that is 540 px.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        toolBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        toolBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = getString(R.string.submit_record)
        rightText.visibility = View.VISIBLE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener {
            // 跳转到提交记录页面
            FeedBackRecordActivity.launch(this)
        }
        toolBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // Any exception while coloring the bar or status bar is printed rather than allowed to
        // stop setup.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c8))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c8))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, toolBar)
    }


    /**
     * Called on the main thread from both submit paths; each call registers a new observer on the
     * LiveData returned for this request.
     */
    fun commitContent(uploadedImg: String) {
        // 调用接口，提交意见建议
        userVm.feedback(etContent.text.toString(), uploadedImg).observe(this, Observer<Resource<out Map<String, Any>>> { resource ->
            when (resource.state) {
                ResourceState.Success -> {
                    mLoadingDialog?.close()
                    TipManager.showToast(this, getString(R.string.tip_feedback_success))
                    finish()
                }
                // Failure only closes the dialog, leaving the screen open so the user can retry.
                ResourceState.Failure -> {
                    mLoadingDialog?.close()
                }
            }
        })
    }

    /**
     * Shared across setup, the upload callback and commitContent; null-safe calls avoid crashes
     * before assignment.
     */
    var mLoadingDialog: LoadingDialog? = null
}
