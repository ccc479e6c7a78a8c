/*
 * Runs the enterprise certification form. The user picks a company on another screen, and the
 * result comes back through onActivityResult. The user then types a name and an optional note.
 * setState enables the submit button only when the shown company name and the user name are both
 * non-blank. It is re-run on name edits, on resume and after a company is picked. On submit, apply
 * sends the request through UserVm and keeps a loading dialog up until a Success or Failure state
 * arrives.
 */
package cn.welverex.lzm.user.ui.company

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.connector.user.ItemCompany
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.ui.vm.UserVm

import com.qmuiteam.qmui.alpha.QMUIAlphaLinearLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import cn.welverex.lzm.common.ui.BaseActivity

@Route(path = UserPath.USER_INPUT_COMPANY_INFO)
class InputCompanyInfoAty : BaseActivity() {

    /**
     * Set only in onActivityResult and null until a company is picked; apply reads its companyId.
     */
    private var company: ItemCompany? = null
    /**
     * Lazy, so the ViewModel is obtained on first use rather than at construction.
     */
    private val userVm: UserVm by lazy { ViewModelProviders.of(this)[UserVm::class.java] }
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this, "正在提交，请稍等") }

    companion object {
        fun lunch(context: Context) {
            ARouterUtil.navigation(context, "/user/InputCompanyInfoAty")
        }
    }

    override fun setup() {
        setContentView(R.layout.aty_input_company_info)
        initTitleBar(findViewById<QMUITopBarLayout>(R.id.titleBar), R.string.enterprise_certification, R.color.colorCutLine, R.mipmap.navigation_back_black, rightTextColor = R.color.c1)

        // Limits the name to 10 characters; the watcher added below re-checks the submit button
        // after every edit.
        findViewById<EditText>(R.id.etUserName).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))

        findViewById<EditText>(R.id.etNote).apply {
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // For example, typing 25 characters shows "25/100字". The LengthFilter stops
                    // typing past 100, so the count stays at 100 or below.
                    val num = s?.toString()?.length ?: 0
                    this@InputCompanyInfoAty.findViewById<TextView>(R.id.tvNum).text = "$num/100字"
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        findViewById<EditText>(R.id.etUserName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<QMUIAlphaLinearLayout>(R.id.llCompany).setOnClickListener {
            ChooseCompanyActivity.lunch(this@InputCompanyInfoAty)
        }

        findViewById<QMUIAlphaTextView>(R.id.tvSubmit).setOnClickListener {
            apply()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-evaluates the button each time the screen comes back to the foreground, not only when
        // text changes.
        setState()
    }

    /**
     * 设置状态
     */
    private fun setState() {
        val companyName = findViewById<TextView>(R.id.tvCompanyName).text.toString().trim()
        val userName = findViewById<EditText>(R.id.etUserName).text.toString().trim()

        // Both values are trimmed, so a name of only spaces counts as blank and disables submit.
        val isDisable = companyName.isBlank() || userName.isBlank()

        findViewById<QMUIAlphaTextView>(R.id.tvSubmit).isEnabled = !isDisable
    }

    /**
     * 申请
     */
    private fun apply() {
        closeInput()
        // Returns with no message when no company object has been received, even if the button is
        // enabled.
        val companyId = company?.companyId ?: return
        val userName = findViewById<EditText>(R.id.etUserName).text.toString().trim()
        if (userName.isBlank()) {
            return
        }

        loadingDialog.show()

        // The name is sent trimmed, while the note is sent as typed.
        userVm.apply(
            companyId.toLong(),
            userName,
            findViewById<EditText>(R.id.etNote).text.toString()
        ).observe(this, Observer {
            // Any state other than Success or Failure leaves the loading dialog showing.
            if (it.state == ResourceState.Success) {
                // The trimmed name is saved under "UserTempName" before the dialog closes and the
                // success screen opens.
                SpAccessor.put("UserTempName", userName)
                loadingDialog.close()
                CompanySubmitSuccessAty.lunch(this@InputCompanyInfoAty)
                // Leaves this form after starting the success screen.
                onBackPressed()
            } else if (it.state == ResourceState.Failure) {
                loadingDialog.close()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1 is handled. If data is null, company becomes null, the name text is
        // cleared and setState disables submit.
        if (requestCode == 1) {
            company = data?.getParcelableExtra("company_key")

            findViewById<TextView>(R.id.tvCompanyName).text = company?.companyName?.trim()

            setState()
        }
    }
}
