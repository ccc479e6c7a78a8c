/*
 * Checks phone and password locally, then sends them with this device's id and type through
 * LoginVm and follows the answer. Success closes the loading dialog, opens the main page and
 * finishes this one. Failure closes the dialog and shows the server's message in the error line.
 * The title bar's left image is hidden, and the register link only routes to the registration
 * page.
 */
package cn.welverex.lzm.user.ui

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.const_.Const
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.ScaffoldPath
import cn.welverex.lzm.common.route.UserPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.ui.vm.LoginVm

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.user_activity_login.*

/**
 * 登录: phone and password; on success the main page opens.
 */
@Route(path = UserPath.LOGIN)
class LoginActivity : BaseActivity() {
    // deviceId falls back to an empty string when ANDROID_ID is missing.
    companion object {
        /** This device's id, sent with logins and registrations. */
        @SuppressLint("HardwareIds")
        fun deviceId(context: Context): String =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    private val loginVm by lazy {
        ViewModelProviders.of(this).get(LoginVm::class.java)
    }

    // Kept so that the observer, which runs later, can close the dialog that login opened.
    private var loadingDialog: LoadingDialog? = null

    override fun setup() {
        setContentView(R.layout.user_activity_login)
        initTitleBar(titleBar, R.string.login).setLeftImageVisibility(android.view.View.GONE)
        // A logout hands its message on to this page.
        intent.getStringExtra(Const.LOGIN_PAGE_LOGOUT_TOAST_INFO_KEY)?.let { TipManager.showToast(this, it) }

        btnLogin.setOnClickListener { login() }
        tvRegister.setOnClickListener { ARouterUtil.navigation(this, UserPath.USER_REGISTER) }
    }

    private fun login() {
        val phone = etPhone.text.toString().trim()
        val password = etPassword.text.toString()
        // Only the first failing check is shown. The phone must be exactly 11 characters after
        // trimming; the password is not trimmed and only has to be non-empty.
        val error = when {
            phone.length != 11 -> getString(R.string.phone_error)
            password.isEmpty() -> getString(R.string.password_empty)
            else -> null
        }
        // Setting null clears any earlier error before a new attempt.
        tvError.text = error
        if (error != null) return

        ViewUtil.closeKeyboard(etPassword)
        loadingDialog = TipManager.showLoadingDialog(this, getString(R.string.logging_in))
        loginVm.login(phone, password, deviceId(this), Const.DEVICE_TYPE).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    loadingDialog?.close()
                    TipManager.showToast(this, getString(R.string.login_success))
                    ARouterUtil.navigation(this, ScaffoldPath.MAIN_PAGE)
                    // Finishing removes the login page from the back stack, so pressing back on
                    // the main page does not return here.
                    finish()
                }
                ResourceState.Failure -> {
                    loadingDialog?.close()
                    tvError.text = it.message
                }
                else -> {
                }
            }
        })
    }
}
