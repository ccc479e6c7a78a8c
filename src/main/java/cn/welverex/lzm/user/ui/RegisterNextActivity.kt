/*
 * Second registration step: it takes the phone, password, device id and validation code passed in
 * as route extras, asks for a nickname and a sex, registers through LoginVm, then logs in with the
 * same phone, password and device id and opens "/scaffold/index". Control runs from onClick to
 * register, then onRegister, login and onLogin, each later step starting inside the previous
 * step's LiveData observer. The isRegistering flag is shared across these steps to block repeated
 * taps, and only a failure resets it. updateBtnRegister recomputes the confirm button's enabled
 * state after every nickname edit and every sex tap.
 */
package cn.welverex.lzm.user.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.ui.vm.LoginVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.user_activity_register_next.*

@Route(path = "/user/RegisterNextActivity")
class RegisterNextActivity : BaseActivity(), View.OnClickListener {

    // These keys link lunch with setup: each value lunch writes under a key is read back under the
    // same key, so renaming one side alone would leave that field empty.
    companion object {
        private const val PHONE_KEY = "phone"
        private const val PASSWORD_KEY = "password"
        private const val DEVICE_ID_KEY = "deviceId"
        private const val VALIDATION_CODE_KEY = "validationCode"

        fun lunch(context: Context, phone: String, password: String, deviceId: String, validationCode: String) {
            ARouterUtil.getARouter().build("/user/RegisterNextActivity")
                    .withString(PHONE_KEY, phone)
                    .withString(PASSWORD_KEY, password)
                    .withString(DEVICE_ID_KEY, deviceId)
                    .withString(VALIDATION_CODE_KEY, validationCode).navigation(context)
        }
    }


    // Lazy, so the ViewModel is fetched on first use inside register or login, after the activity
    // exists.
    private val loginVm by lazy {
        ViewModelProviders.of(this).get(LoginVm::class.java)
    }


    // Set only after a successful registration, and closed in onLogin whatever the login outcome.
    private var loadingDialog: LoadingDialog? = null

    // Set on the first accepted btnSure tap, cleared only in the failure branches of register and
    // login, so after a success further taps are ignored.
    private var isRegistering = false

    // Assigned in setup; a missing extra becomes "" rather than leaving the property
    // uninitialised.
    private lateinit var phone: String
    private lateinit var password: String
    private lateinit var deviceId: String
    private lateinit var validationCode: String

    override fun setup() {

        setContentView(R.layout.user_activity_register_next)
        initTitleBar()
        phone = intent?.getStringExtra(PHONE_KEY) ?: ""
        password = intent?.getStringExtra(PASSWORD_KEY) ?: ""
        deviceId = intent?.getStringExtra(DEVICE_ID_KEY) ?: ""
        validationCode = intent?.getStringExtra(VALIDATION_CODE_KEY) ?: ""


        // Only afterTextChanged does work; it re-evaluates the button after each edit of the
        // nickname.
        etNickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateBtnRegister()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Boy starts selected, and the images are set to match, since the selection flag and the
        // images are kept in step by hand.
        ivRegisterBoy.isSelected = true

        ivRegisterBoy.setImageResource(R.mipmap.register_boy_select)
        ivRegisterGirl.setImageResource(R.mipmap.register_girl_deselect)

        ivRegisterBoy.setOnClickListener(this)
        ivRegisterGirl.setOnClickListener(this)
        btnSure.setOnClickListener(this)
    }

    // Builds the top bar in code: a bold 18sp title capped at half the screen width with an
    // ellipsis, a 40dp back button that finishes the activity, and a right text view that stays
    // hidden and does nothing on tap.
    private fun initTitleBar() {
        val titleTextView = TextView(this)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        titleTextView.text = getString(R.string.register)
        titleTextView.visibility = View.VISIBLE
        titleTextView.maxWidth = getScreenWidth(this) / 2
        titleTextView.ellipsize = TextUtils.TruncateAt.END
        titleTextView.maxLines = 1
        titleTextView.setTextColor(ContextCompat.getColor(this, R.color.white))
        titleBar.setCenterView(titleTextView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(R.mipmap.navigation_back_white)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        titleBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val rightTextButton = QMUIAlphaTextView(this)
        rightTextButton.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightTextButton.text = ""
        rightTextButton.visibility = View.GONE
        rightTextButton.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightTextButton.gravity = Gravity.CENTER_VERTICAL
        rightTextButton.setOnClickListener { }
        titleBar.addRightView(rightTextButton, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // A failure to apply the translucent colour is printed and skipped, so the rest of the bar
        // setup still runs.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.translucent))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleTextView, rightTextButton, titleBar)
        QMUIStatusBarHelper.translucent(this)
    }


    // Enabled only when the trimmed nickname is non-empty and one sex is selected; for example a
    // nickname of "  " trims to "" and disables the button.
    private fun updateBtnRegister() {
        val isBoySelect = ivRegisterBoy.isSelected
        val isGrilSelected = ivRegisterGirl.isSelected
        val canRegister = when {
            TextUtils.isEmpty(etNickname.text.toString().trim()) -> false
            !isBoySelect && !isGrilSelected -> false
            else -> true
        }

        btnSure.isEnabled = (canRegister)
    }

    // sex is sent as 1 when the boy image is selected and 2 otherwise; onClick always passes 1 as
    // deviceType.
    private fun register(phone: String, password: String, deviceId: String, deviceType: Int, validationCode: String) {
        val sex = if (ivRegisterBoy.isSelected) 1 else {
            2
        }


        val nickName = etNickname.text.toString().trim()
        // Each accepted tap on btnSure calls this again and attaches another observer to the returned data.
        loginVm.register(phone, password, deviceType, deviceId, nickName, validationCode, sex)
                .observe(this, Observer {
                    // Only Success and Failure are handled; any other state is ignored, so
                    // isRegistering stays true while the request is pending.
                    when (it.state) {
                        ResourceState.Success -> {
                            onRegister(true, "")
                        }
                        ResourceState.Failure -> {
                            isRegistering = false
                            onRegister(false, it.message)
                        }
                    }
                })
    }

    // On failure the screen stays as it is and the server's message is shown.
    private fun onRegister(isSuccess: Boolean, msg: String?) {
        // Login uses the stored fields, not the arguments of register, though onClick passes the
        // same values.
        if (isSuccess) {
            loadingDialog = TipManager.showLoadingDialog(this, getString(R.string.registe_success))
            login(phone, password, deviceId)
        } else {
            TipManager.showToast(this, msg)
        }
    }

    // The fourth argument is fixed at 1, matching the deviceType used for registration.
    private fun login(userPhone: String, pwd: String, deviceId: String) {
        loginVm.login(userPhone, pwd, deviceId, 1).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onLogin(true)
                }
                ResourceState.Failure -> {
                    isRegistering = false
                    onLogin(false)
                }
            }
        })
    }

    // The dialog is closed on both outcomes; on failure nothing else is shown and the user stays
    // here, able to tap again because the login observer cleared isRegistering.
    private fun onLogin(isSuccess: Boolean) {
        loadingDialog?.close()
        if (isSuccess) {
            TipManager.showToast(this, ResUtil.str(R.string.login_success))

            //登录成功
            ARouterUtil.navigation(this, "/scaffold/index")

            // Finishing removes this step so back from the index screen does not return to
            // registration.
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The two images act as a pair: selecting one clears the other and swaps both images,
            // then the button state is recomputed.
            R.id.ivRegisterBoy -> {
                ivRegisterBoy.isSelected = (true)
                ivRegisterGirl.isSelected = (false)
                //注册男性
                ivRegisterBoy.setImageResource(R.mipmap.register_boy_select)
                ivRegisterGirl.setImageResource(R.mipmap.register_girl_deselect)

                updateBtnRegister()
            }
            R.id.ivRegisterGirl -> {
                ivRegisterGirl.isSelected = (true)
                ivRegisterBoy.isSelected = (false)
                //注册女性
                ivRegisterBoy.setImageResource(R.mipmap.register_boy_deselect)
                ivRegisterGirl.setImageResource(R.mipmap.register_girl_select)

                updateBtnRegister()
            }
            R.id.btnSure -> {
                // Blocks a second request while one is in flight or after a success.
                if (isRegistering) return
                isRegistering = true

                // The keyboard is closed before the request starts.
                ViewUtil.closeKeyboard(etNickname)

                register(phone, password, deviceId, 1, validationCode)

            }
        }
    }
}
