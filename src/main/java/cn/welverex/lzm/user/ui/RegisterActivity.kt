/*
 * Collects step one of registration and hands it on without registering. The code button asks
 * LoginVm to send an SMS code to the typed phone. The next button checks all fields and starts
 * RegisterNextActivity with the phone, password, device id and code. Errors from both paths go to
 * the same error line.
 */
package cn.welverex.lzm.user.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.UserPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.ui.vm.LoginVm

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.user_activity_register.*

/**
 * 注册, step 1: phone, SMS code and password; step 2 (RegisterNextActivity) asks nickname and sex.
 */
@Route(path = UserPath.USER_REGISTER)
class RegisterActivity : BaseActivity() {
    companion object {
        /** The SMS code's purpose: registering. */
        const val VERIFY_TYPE_REGISTER = 1
    }

    private val loginVm by lazy {
        ViewModelProviders.of(this).get(LoginVm::class.java)
    }

    override fun setup() {
        setContentView(R.layout.user_activity_register)
        initTitleBar(titleBar, R.string.register)

        tvGetCode.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            if (phone.length != 11) {
                tvError.text = getString(R.string.phone_error)
                return@setOnClickListener
            }
            // Stays disabled until the request answers with success or failure, so a second
            // request cannot start while one is pending; loading states leave it disabled.
            tvGetCode.isEnabled = false
            loginVm.verify(phone, VERIFY_TYPE_REGISTER).observe(this, Observer {
                when (it.state) {
                    ResourceState.Success -> {
                        tvGetCode.isEnabled = true
                        tvError.text = null
                        TipManager.showToast(this, getString(R.string.code_sent))
                    }
                    ResourceState.Failure -> {
                        tvGetCode.isEnabled = true
                        tvError.text = it.message
                    }
                    else -> {
                    }
                }
            })
        }

        btnNext.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            val code = etCode.text.toString().trim()
            val password = etPassword.text.toString()
            // The first failure wins: with a valid phone, an empty code and the password "12",
            // only the code message shows. The password must be at least 6 characters and is not
            // trimmed.
            val error = when {
                phone.length != 11 -> getString(R.string.phone_error)
                code.isEmpty() -> getString(R.string.code_empty)
                password.length < 6 -> getString(R.string.password_short)
                else -> null
            }
            tvError.text = error
            // Moves on only when every check passed; a failed check keeps the user here with its
            // message.
            if (error == null) RegisterNextActivity.lunch(this, phone, password, LoginActivity.deviceId(this), code)
        }
    }
}
