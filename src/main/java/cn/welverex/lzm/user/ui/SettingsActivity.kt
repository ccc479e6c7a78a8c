/*
 * Builds the settings screen and wires each row to an action: clearing caches, checking for an
 * update, logging out, opening the system notification settings and two web pages. The sound and
 * vibrate switches save their state straight to SpAccessor. setup inflates the layout before any
 * view lookup, so every later findViewById relies on it having run first. Cache clearing deletes
 * files in a coroutine on the IO dispatcher and then refreshes the size label. The update check
 * and logout each observe a LiveData from a view model, and onResume refreshes the notification
 * status and reports an event id.
 */
package cn.welverex.lzm.user.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.AppUtils
import cn.welverex.lzm.common.util.DataCleanManager
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.util.router
import cn.welverex.lzm.common.widget.SwitchButton
import cn.welverex.lzm.connector.util.EventPointModelUtil
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.ui.vm.LoginVm
import cn.welverex.lzm.user.ui.vm.SettingVm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Registers this screen with ARouter under UserPath.SETTINGS, so other modules can open it by
 * path.
 */
@Route(path = UserPath.SETTINGS)
class SettingsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in setup, and checkUpdate reads it, so calling checkUpdate before setup would throw
     * an uninitialized-property error.
     */
    private lateinit var settingVm: SettingVm

    /**
     * Created only on the first logout, through the same ViewModelProviders owner as settingVm.
     */
    private val loginVm by lazy {
        ViewModelProviders.of(this)[LoginVm::class.java]
    }

    /**
     * Kept apart from loadingDialog so logout shows its own wait message; it is built on first
     * use.
     */
    private val logoutLoadingDialog by lazy {
        LoadingDialog(
            this,
            resources.getString(R.string.please_wait_for_logout)
        )
    }

    /**
     * The order matters: the layout must exist before any findViewById, and loadingDialog must be
     * set before the clear-cache row can be tapped.
     */
    override fun setup() {
        setContentView(R.layout.activity_settings)
        initTitleBar(
            findViewById(R.id.topBar),
            R.string.setting,
            leftImageRes = cn.welverex.lzm.common.R.mipmap.navigation_back_black,
            centerTextColor = cn.welverex.lzm.common.R.color.c1,
            bgColorRes = cn.welverex.lzm.common.R.color.c11
        )
        settingVm = ViewModelProviders.of(this)[SettingVm::class.java]
        loadingDialog = LoadingDialog(this, resources.getString(R.string.clearing_cache))
        initListener()
        // Fills the cache size label once at startup; clearCache refreshes it after deleting
        // files.
        showCacheSize()
        initNotifySetting()
        findViewById<RelativeLayout>(R.id.rlAboutUs).setOnClickListener {
            ARouterUtil.navigation(this, "/user/about")
        }


        /** 隐私政策 */
        findViewById<RelativeLayout>(R.id.rl_privacy_policy).setOnClickListener {
            // Opens the web screen with a serializable WebParam under the "web_param" key, showing
            // a title bar.
            this@SettingsActivity.router("/web/WebViewActivity") {
                withSerializable(
                    "web_param",
                    WebParam(
                        getString(R.string.privacy_protocol_url),
                        showTitleBar = true,
                        title = getString(R.string.privacy_policy)
                    )
                )
            }
        }
        /** 用户协议 */
        findViewById<RelativeLayout>(R.id.rl_user_policy).setOnClickListener {
            this@SettingsActivity.router("/web/WebViewActivity") {
                withSerializable(
                    "web_param",
                    WebParam(
                        String.format(
                            getString(R.string.register_protocol_url),
                            getString(R.string.url_project_name)
                        ),
                        showTitleBar = true,
                        title = getString(R.string.user_protocol)
                    )
                )
            }
        }
        /** 退出登录 */
        findViewById<RelativeLayout>(R.id.rl_log_out).setOnClickListener { }
    }

    /**
     * These three rows share onClick, which picks the action by view id.
     */
    private fun initListener() {
        findViewById<RelativeLayout>(R.id.rlClearCache).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.viSettingCheckUpdate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLogout).setOnClickListener(this)
    }

    private fun initNotifySetting() {
        // If no value has been stored yet, sound defaults to off and vibrate defaults to on.
        var b = SpAccessor.getBool("notify_sound", false)
        findViewById<SwitchButton>(R.id.sbSound).isChecked = b
        // Each change is written to SpAccessor at once, so the stored value always follows the
        // switch.
        findViewById<SwitchButton>(R.id.sbSound).setOnCheckedChangeListener { buttonView, isChecked ->
            SpAccessor.put("notify_sound", isChecked)
        }
        b = SpAccessor.getBool("notify_vibrate", true)
        findViewById<SwitchButton>(R.id.sbVibrate).isChecked = b
        findViewById<SwitchButton>(R.id.sbVibrate).setOnCheckedChangeListener { buttonView, isChecked ->
            SpAccessor.put("notify_vibrate", isChecked)
        }

        findViewById<RelativeLayout>(R.id.rlNotify).setOnClickListener {
            val intent = Intent()
            // On API 26 and above it tries the per-app notification settings page. If starting
            // that activity throws, it falls back to the app details page. Below API 26 it goes
            // straight to the details page.
            if (Build.VERSION.SDK_INT >= 26) {
                //8.0手机以上
                try {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE", this.packageName)
                    intent.putExtra("android.intent.extra.CHANNEL_ID", this.applicationInfo.uid)
                    this.startActivity(intent)
                } catch (e: Exception) {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", this.packageName, null)
                    this.startActivity(intent)
                }
            } else {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", this.packageName, null)
                this.startActivity(intent)
            }
        }
    }

    /**
     * Set in setup; the safe calls in clearCache skip show and close while it is still null.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * The clearing runs only from the dialog's positive button; the null second listener gives the
     * dialog no extra action.
     */
    private fun clearCache() {
        TipManager.showDialog(this, "提示", "确定清空缓存吗", DialogInterface.OnClickListener { dialog, which ->
            loadingDialog?.show()
            //在IO线程清理内存和缓存目录，完成后刷新缓存大小
            uiScopeJob.launch {
                // Clears Coil's in-memory image cache, then deletes the contents of the app
                // cacheDir and of FileUtl's cache directory, all off the main thread. Any() only
                // gives the Deferred a value to await.
                val deferred = async(Dispatchers.IO) {
                    UiUtils.getCoilLoader().clearMemory()
                    DataCleanManager.deleteFolderFile(cacheDir.path, false)
                    DataCleanManager.deleteFolderFile(FileUtl.getCacheFileDir(this@SettingsActivity), false)
                    Any()
                }
                // Waits for the IO work, so the dialog closes and the size is read again only
                // after deletion ends. If the block throws, await rethrows it and the next two
                // lines do not run.
                deferred.await()
                loadingDialog?.close()
                showCacheSize()
            }
        }, null)
    }

    /**
     * Measures only cacheDir, not the FileUtl directory. Any exception is logged and the label
     * shows the size-unknown string instead.
     */
    internal fun showCacheSize() {
        try {
            findViewById<TextView>(R.id.tvCacheSize).text = DataCleanManager.getCacheSize(cacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
            findViewById<TextView>(R.id.tvCacheSize).setText(R.string.size_unknown)
        }
    }

    private fun checkUpdate() {
        // A null or empty version name shows an error toast and sends no request.
        val version = AppUtils.appModuleInfo?.verName
        if (version.isNullOrEmpty()) {
            TipManager.showToast(this, resources.getString(R.string.error_getting_current_version_information))
        } else {
            // The returned LiveData is observed with this activity's lifecycle, so updates stop
            // once the activity is destroyed.
            settingVm
                .checkUpgrade(11, version)
                .observe(this, Observer {
                    // Emissions are ignored if the version name has become null or no data came
                    // back. Of the states, only Success is acted on.
                    if (AppUtils.appModuleInfo?.verName == null) {
                        return@Observer
                    }
                    if (it.data == null) {
                        return@Observer
                    }
                    when (it.state) {
                        ResourceState.Success -> {
                            if (!TextUtils.isEmpty(it.data!!.url)) {
                                // Passes the whole update bean plus its fields one by one.
                                // NEW_TASK together with CLEAR_TASK makes the update screen
                                // replace the current task.
                                router("/user/update", params = {
                                    withSerializable("update", it.data)
                                    withString("url", it.data!!.url)
                                    withString("targetVersion", it.data!!.targetVersion)
                                    withString("message", it.data!!.message)
                                    withInt("isForce", it.data!!.isForce)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    withTransition(R.anim.fade_in, R.anim.fade_out)
                                })
                            } else {
                                // A Success without a download URL shows a tip toast instead of
                                // the update screen.
                                TipManager.showToast(this@SettingsActivity, getString(R.string.update_tip))
                            }
                        }
                        else -> Unit
                    }
                })
        }
    }

    /**
     * The dialog is shown before the request and closed on Success or Failure; any other state
     * leaves it showing.
     */
    private fun logout() {
        logoutLoadingDialog.show()
        loginVm.logout().observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    logoutLoadingDialog.close()
                    // After logout it goes to the index screen with logout=true.
                    router("/scaffold/index") {
                        withBoolean("logout", true)
                    }
                }
                ResourceState.Failure -> {
                    logoutLoadingDialog.close()
                }
                else -> {
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlClearCache -> {
                clearCache()
            }
            R.id.viSettingCheckUpdate -> {
                checkUpdate()
            }
            R.id.tvLogout -> {
                // Logout starts only from the confirm button of this dialog; the cancel listener
                // does nothing.
                val message: String = ResUtil.str(R.string.logout_confirm)
                TipManager.showDialog(this,
                    ResUtil.str(R.string.dialog_tip_title),
                    message,
                    DialogInterface.OnClickListener { dialog, which -> logout() },
                    DialogInterface.OnClickListener { dialog, which -> }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume, so the label follows changes the user made in system
        // settings.
        findViewById<TextView>(R.id.tvNotifyStatus).text = if (isNotificationListenerEnabled()) "已开启" else "未开启"

        // Reports 3039 when notifications are enabled and 3045 otherwise, once per resume.
        var operateId = if (isNotificationListenerEnabled()) 3039 else 3045
        EventPointModelUtil.loadEventPointReport(operateId)
    }

    /**
     * Asks NotificationManagerCompat whether notifications are enabled for this app.
     */
    private fun isNotificationListenerEnabled(): Boolean {
        return NotificationManagerCompat.from(this).areNotificationsEnabled()
    }
}
