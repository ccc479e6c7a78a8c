/*
 * Scans bar and QR codes with the camera view and routes the decoded text. A successful scan
 * either goes back to a calling activity or passes through parseUrl. There, keyed codes go to the
 * ScanVm lookup, http links open a web page, and anything else opens the invalid screen. Lookup
 * results flow through onScanResult into jump, which checks the time window and hands a JumpEntity
 * to RouterJumpUtil before closing. currentEntity and the entity stored in SpAccessor let a kept
 * jumpControl entry be offered again on later visits to this screen.
 */
package cn.welverex.lzm.connector.qrCode

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Vibrator
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.data.bean.WebRightBtnAction
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.data.scan.ScanEntity
import cn.welverex.lzm.common.route.ConnectorPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.ScanInvalidActivity
import cn.welverex.lzm.common.ui.vm.ScanVm
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.isHttpStart
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.route.RouterJumpUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_scan_code.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * @描述 条形/二维码扫描界面
 */
@Route(path = ConnectorPath.LAB_SCAN_QR)
class ScanCodeActivity : BaseActivity(), QRCodeView.Delegate, View.OnClickListener {
    /**
     * Assigned in setup; loadScan reads it, so it must not run before setup has finished.
     */
    private lateinit var scanVm: ScanVm

    companion object {
        private const val REQUEST_CAMERA_PERMISSION_CODE = 1001
        /**
         * Kept in the companion object, so the value outlives this activity; it is reset to off
         * in onStart, when the camera starts with its light off.
         */
        private var isLightOn: Boolean = false//默认相机灯光关闭
        /**
         * A keyed code starts with this head, and parseUrl splits the rest on URL_PARAMS: for
         * "lzmqrc...params=abc" the key sent to the lookup is "abc".
         */
        private const val URL_HEAD = "lzmqrc"//url头
        private const val URL_PARAMS = "params="

        /**
         * Opening the screen for a result makes callingActivity non-null, so onScanQRCodeSuccess
         * returns the raw text instead of routing it.
         */
        fun lunchFoResult(activity: Activity, requestCode: Int) {
            val postcard = ARouterUtil.aRouter.build("/connector/scan_qr")
            postcard.navigation(activity, requestCode)
        }
    }

    override fun setup() {
        setContentView(R.layout.activity_scan_code)
        // 标题栏：左侧返回按钮、居中标题、隐藏的右侧文字按钮
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.scan_scan)
        titleView.visibility = View.VISIBLE
        // Capped at half the screen width on one line, so a long title is cut with an ellipsis at
        // the end.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        titleView.setTextColor(ContextCompat.getColor(this, R.color.c11))
        toolBar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(R.mipmap.navigation_back_white)
        backButton.setOnClickListener { onBackPressed() }
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        toolBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = ""
        // The right text button is added with empty text, hidden, and with a click handler that
        // does nothing.
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        toolBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        // If making the bar and status bar translucent throws, the error is only printed and the
        // screen still opens.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.translucent))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, toolBar)
        scanVm = ViewModelProviders.of(this).get(ScanVm::class.java)
        zbarview.setDelegate(this)
        topLight.setOnClickListener(this)
        progressBar.hide()
        // Reloads the entity saved by an earlier scan; showJumpName shows it only while it is
        // still a retained jumpControl entry before its endTime.
        currentEntity = SpAccessor.getScanEntity()
        //这里是保留再次跳转
        showJumpName(currentEntity)
        // Tapping the kept entry runs jump again, including its start and end time checks.
        tvJumpName.setOnClickListener {
            currentEntity?.let {
                jump(it)
            }
        }
        // Closing the entry hides it and deletes the stored entity, so later visits no longer show
        // it.
        ivCloseJumpName.setOnClickListener {
            llJumpName.visibility = View.GONE
            SpAccessor.deleteScanEntity()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStop stops the camera, so the light is off when it restarts; the flag and button state
        // are reset to match.
        isLightOn = false
        topLight.isSelected = false
        requestPermissions()
    }

    /**
     * EasyPermissions calls this method again once camera permission is granted, so the camera
     * starts without another call.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSION_CODE)
    override fun requestPermissions() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            zbarview.startCamera()
            zbarview.startSpotAndShowRect()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.scan_need_camera_permission),
                REQUEST_CAMERA_PERMISSION_CODE, *perms
            )
        }
    }

    override fun onStop() {
        // Stops the camera while the screen is hidden; onStart starts it again through
        // requestPermissions.
        zbarview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zbarview.onDestroy()
        super.onDestroy()
    }

    /**
     * 震动
     */
    private fun vibrate() {
        // The safe cast gives null when the service is missing, and then the 200 ms vibration is
        // skipped.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.vibrate(200)
    }

    override fun onClick(view: View) {
        // The flag decides the direction of the toggle, and the selected state of the button is
        // kept in step with it.
        if (view.id == R.id.topLight) {
            if (!isLightOn) {
                zbarview.openFlashlight() // 打开闪光灯
                isLightOn = true
                topLight.isSelected = true
            } else {
                zbarview.closeFlashlight() // 关闭闪光灯
                isLightOn = false
                topLight.isSelected = false
            }
        }
    }

    /**
     * Every branch except the keyed one finishes this screen at once; the keyed branch shows
     * progress and waits for the lookup. Empty text returns without doing anything.
     */
    private fun parseUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // 格式：$URL_HEAD...$URL_PARAMS$keys
        if (url.startsWith(URL_HEAD)) {
            val split = url.split(URL_PARAMS)
            // Exactly two parts are needed; text with no "params=" or with two of them gives
            // another count and is treated as invalid.
            if (split.size == 2) {
                val keys = split[1]
                progressBar.show()
                loadScan(keys)
            } else {
                ScanInvalidActivity.lunch(this, url)
                finish()
            }
        } else if (isHttpStart(url)) {
            //增加WebParam
            val web = ARouterUtil.aRouter.build("/web/WebViewActivity")
            //如果是普通链接直接去跳转
            web.withSerializable(
                "web_param",
                WebParam(
                    url, rightAction = WebRightBtnAction.Share, shareType = 6
                )
            )
            web.navigation(this)
            finish()
        } else {
            ScanInvalidActivity.lunch(this, url)
            finish()
        }
    }

    override fun onScanQRCodeSuccess(result: String) {
        vibrate()
        // A caller that asked for the result (lunchFoResult) gets the text back.
        if (callingActivity != null) {
            // Returns result_type 69905 together with the raw text, then returns early, so
            // parseUrl is skipped for callers.
            setResult(Activity.RESULT_OK, Intent().putExtra("result_type", 69905).putExtra("result_string", result))
            finish()
            return
        }
        parseUrl(result)
    }

    override fun onScanQRCodeOpenCameraError() {
        TipManager.showToast(this, getString(R.string.open_camera_error))
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        if (isDark) {
            // Shown on every dark callback, so the toast can repeat while the scene stays dark.
            TipManager.showToast(this, "环境过暗，请打开闪光灯")
        }
    }

    /**
     * 调接口获取扫码信息
     */
    private fun loadScan(md5Key: String) {
        // Observed with this activity's lifecycle. Success goes to onScanResult; failure code
        // 50801 shows the server message in a dialog; any other failure closes the screen without
        // a message; other states are ignored and the progress bar stays shown.
        scanVm.loadScan(md5Key).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onScanResult(true, it.data, "")
                }
                ResourceState.Failure -> {
                    if (it.code == 50801) {
                        onScanResult(false, null, it.message)
                    } else {
                        finish()
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Accepts only an entity whose project equals the app's project_name string. jumpControl saves
     * and shows the entry and then jumps, and jumpDirect jumps straight away. An unknown bizType
     * opens the update reminder screen but leaves this one open.
     */
    private fun onScanResult(isSuccess: Boolean, entity: ScanEntity?, msg: String?) {
        progressBar.hide()
        if (isSuccess) {
            //判断项目项目名称是否一致
            if (entity != null && entity.project == getString(R.string.project_name)) {
                currentEntity = entity
                when (entity.bizType) {
                    "jumpControl" -> {
                        showJumpName(entity, true)
                        jump(entity)//逻辑跳转走一层
                    }
                    "jumpDirect" -> {
                        jump(entity)
                    }
                    else -> {
                        //未知类型，跳转到更新提醒界面
                        ARouterUtil.navigation("/scaffold/UpdateRemindActivity")
                    }
                }
            } else {
                onInvalidDialog("扫描项目不对")
            }
        } else {
            onInvalidDialog(msg)
        }
    }

    /**
     * @param entity 当前扫码实体
     * @param save  显示并保存
     */
    private fun showJumpName(entity: ScanEntity?, save: Boolean = false) {
        // Every check must pass before anything is saved or shown; an entity past its endTime is
        // neither stored nor displayed.
        if (entity == null) return
        //入口是否展示
        if ("jumpControl" != entity.bizType) return
        if (!entity.bizExt.isRetainEntrance) return
        if (System.currentTimeMillis() > entity.bizExt.endTime) return
        // Stored as Gson JSON under "scan_entity", the entity that SpAccessor.getScanEntity reads
        // back in setup.
        if (save) {
            SpAccessor.put("scan_entity", Gson().toJson(entity))
        }
        tvJumpName.text = entity.bizTitle
        llJumpName.visibility = View.VISIBLE
    }

    /**
     * Set in setup from storage and again after a lookup for the right project, so the entry
     * button jumps with the latest entity.
     */
    private var currentEntity: ScanEntity? = null// 当前实体类，用来做再次进入该界面展示直接用的
    private fun jump(entity: ScanEntity) {
        // Only jumpControl entities that carry bizExt are time-checked. With startTime 1000 and
        // endTime 2000, now = 1500 passes. A time before the start closes the screen but keeps the
        // stored entry, and a time past the end also deletes it.
        if (entity.bizExt != null && entity.bizType == "jumpControl") {
            val now = System.currentTimeMillis()
            //判断时间
            if (now < entity.bizExt.startTime) {
                TipManager.showToast(this, "未到开始时间")
                finish()
                return
            } else if (now > entity.bizExt.endTime) {
                TipManager.showToast(this, "二维码已过期")
                llJumpName.visibility = View.GONE
                SpAccessor.deleteScanEntity()
                finish()
                return
            }
        }
        // jumpType is passed both as the routing code and inside the entity given to
        // RouterJumpUtil.
        val jumpEntity = JumpEntity()
        jumpEntity.jumpCode = entity.jumpType
        jumpEntity.id = entity.jumpId
        jumpEntity.url = entity.infoUrl
        RouterJumpUtil.onJump(
            this,
            jumpEntity.jumpCode, jumpEntity
        )
        finish()
    }

    private fun onInvalidDialog(msg: String?) {
        val alertDialog = AlertDialog.Builder(
            this,
            R.style.my_alert_dialog_style
        ).create()
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "好的") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        // Not cancelable, so only the positive button closes it, and that button also finishes the
        // activity.
        alertDialog.setCancelable(false)
        alertDialog.setTitle("扫描无效")
        alertDialog.setMessage(msg)
        alertDialog.show()
        // Colored after show because AlertDialog creates its buttons only when shown; the safe
        // call covers a missing button.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            ?.setTextColor(resources.getColor(R.color.c1))
    }

    /**
     * Empty override; pointer capture changes have no effect on this screen.
     */
    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

}
