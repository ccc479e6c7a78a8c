/*
 * Shows an update prompt in a centred, dialog-sized window built from route extras: a download
 * URL, the target version, a message and a force flag. Confirm hands the URL to DownloadUtil and
 * closes; cancel returns RESULT_OK and closes. When the force flag is 1, cancel is hidden and back
 * is ignored, so the only way out is confirm.
 */
package cn.welverex.lzm.user.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.app.Activity
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.utils.DownloadUtil

import com.qmuiteam.qmui.util.QMUIDisplayHelper

import kotlinx.android.synthetic.main.activity_update_prompt.*

/**
 * 版本更新提示页面
 */
@Route(path = UserPath.UPDATE)
class UpdatePromptActivity : BaseActivity() {

    // Extra keys; the callers that open this route must use the same names.
    companion object {
        const val UPDATE_KEY = "update"
        const val URL_KEY = "url"
        const val IS_FORCE = "isForce"
        const val TARGET_VERSION = "targetVersion"
        const val MESSAGE = "message"
    }

    private var url = ""
    private var targetVersion = ""
    private var message = ""
    private var isForce = 0


    override fun setup() {
        setContentView(R.layout.activity_update_prompt)

        // Gives the window 48dp side insets, full width and content height, centred, so it looks
        // like a dialog.
        val window = window
        if (null != window) {
            val decorView = window.decorView
            decorView.setPadding(QMUIDisplayHelper.dpToPx(48), 0, QMUIDisplayHelper.dpToPx(48), 0)

            val layoutParams = window.attributes
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
        }

        // A touch outside the window does not close it, so only the buttons (and back when not
        // forced) close the prompt.
        setFinishOnTouchOutside(false)

        // toString on a null extra gives the text "null", which is why the check below reads the
        // URL extra again instead of testing url.
        url = intent?.getStringExtra(URL_KEY).toString()
        targetVersion = intent?.getStringExtra(TARGET_VERSION).toString()
        message = intent?.getStringExtra(MESSAGE).toString()
        // isForce defaults to 0 when the extra is absent.
        isForce = intent?.getIntExtra(IS_FORCE, 0)!!

        // Without a URL both controls are disabled and get no listeners, and the texts are left as
        // the layout has them.
        if (intent?.getStringExtra(URL_KEY) == null) {
            tvConfirm.setEnabled(false)
            ivCancel.setEnabled(false)
            return
        }

        tvUpdateVersion.setText(String.format("发现新版本 %s", targetVersion))
        tvMsg.setText(message)
        // Lets a long update message scroll inside its text view.
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance())

        if (isForce == 1) {
            ivCancel.setVisibility(View.GONE)
        }

        tvConfirm.setOnClickListener {
            DownloadUtil.download(this, url)
            finish()
        }
        ivCancel.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Back is swallowed only when isForce is 1; otherwise it behaves as usual.
    override fun onBackPressed() {
        if (isForce != 1) {
            super.onBackPressed()
        }
    }
}
