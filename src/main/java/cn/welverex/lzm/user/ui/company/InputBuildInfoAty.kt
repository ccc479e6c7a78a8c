/*
 * Collects a building, a door and a user name, then submits them as a company application. The
 * building and door come back from picker screens through onActivityResult, which stores the beans
 * and fills the labels. setState enables submit only while the building label, door label and name
 * are all non-blank. On submit, apply launches a main-thread coroutine that first awaits
 * createCompanyId and then passes that id to userVm.apply. apply and onDestroy share applyJob, so
 * a pending submission is cancelled when a new one starts or the screen is destroyed.
 */
package cn.welverex.lzm.user.ui.company

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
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

import cn.welverex.lzm.common.R as CommonR
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.data.bean.BuildBean
import cn.welverex.lzm.user.data.bean.DoorBean
import cn.welverex.lzm.user.data.bean.FloorBean
import cn.welverex.lzm.user.ui.vm.UserVm

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.user_aty_input_build_info.*

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Route(path = UserPath.USER_INPUT_BUILD_INFO)
class InputBuildInfoAty : BaseActivity() {

    /**
     * Created on first access and scoped to this activity, so both LiveData calls below go through
     * the same UserVm.
     */
    private val userVm by lazy { ViewModelProviders.of(this).get(UserVm::class.java) }
    /**
     * Shown when a submission starts and closed on every path that ends it with a Success or
     * Failure result.
     */
    private val loadingDialog by lazy { LoadingDialog(this, "正在提交，请稍等") }

    /**
     * buildBean is set by result code 1. floorBean and doorBean are set by result code 2, and they
     * are cleared when a different building is picked.
     */
    private var buildBean: BuildBean? = null
    private var floorBean: FloorBean? = null
    private var doorBean: DoorBean? = null

    companion object {
        /**
         * Opens this screen through ARouterUtil with a literal route string.
         */
        fun lunch(context: Context) {
            ARouterUtil.navigation(context, "/user/InputBuildInfoAty")
        }
    }

    override fun setup() {
        setContentView(R.layout.user_aty_input_build_info)

        // Title bar: bold centered title, back button on the left, hidden text button on the right
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.housing_certification)
        titleView.visibility = View.VISIBLE
        // Caps the title at half the screen width and ellipsizes it to one line, so long titles
        // cannot push into the side views.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        titleBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(CommonR.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        titleBar.addLeftView(backButton, CommonR.id.left_back_icon)

        // This view stays empty and GONE, but it is still handed to QMUITopBarWrapper together
        // with the back button and title.
        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        titleBar.addRightView(rightText, CommonR.id.top_bar_right_text, rightParams)
        // If the color lookup or the translucent status bar throws, the stack trace is printed and
        // setup carries on.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCutLine))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.colorCutLine))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, titleBar)

        // Limits the name to 10 characters. Each edit reruns setState, so the submit button
        // follows the text as it is typed.
        etUserName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        etUserName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = setState()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        llBuild.setOnClickListener {
            ChooseBuildAty.lunch(this, buildBean)
        }
        // The door picker needs the chosen building's buildingId, so without a building only a
        // toast is shown.
        llDoor.setOnClickListener {
            if (buildBean == null) {
                TipManager.showToast(this, "请先选择楼栋")
                return@setOnClickListener
            }
            ChooseFloorAty.lunch(this, floorBean, doorBean, buildBean!!.buildingId)
        }
        tvSubmit.setOnClickListener { apply() }
    }

    /**
     * onActivityResult runs before onResume. Case 1 there does not call setState itself, so this
     * call enables submit after a building is picked.
     */
    override fun onResume() {
        super.onResume()
        setState()
    }
    
    private fun setState() {
        // trim { it <= ' ' } strips spaces and control characters from both ends. For example, a
        // name of only spaces becomes empty and keeps submit disabled.
        val buildName = tvBuildName.text.toString().trim { it <= ' ' }
        val doorName = tvDoor.text.toString().trim { it <= ' ' }
        val userName = etUserName.text.toString().trim { it <= ' ' }

        val disable = buildName.isBlank() || userName.isBlank() || doorName.isBlank()
        tvSubmit.isEnabled = !disable
    }
    
    /**
     * Holds the latest submission coroutine so a later apply or onDestroy can cancel it.
     */
    private var applyJob : Job? = null
    private fun apply() {
        closeInput()

        // Only the newest submission is allowed to continue.
        applyJob?.cancel()

        // Returns without feedback when no door has been chosen yet.
        val doorplateId = doorBean?.doorplateId ?: return

        val userName = etUserName.text.toString().trim { it <= ' ' }
        if (userName.isBlank()) return

        // Main.immediate starts the block straight away on the main thread, so the dialog appears
        // before the first await.
        applyJob = GlobalScope.launch(Dispatchers.Main.immediate) {

            loadingDialog.show()

            val id = createCompanyId(doorplateId)
            // The job may have been cancelled during the wait by another apply or by onDestroy. In
            // that case the code stops before submitting.
            if (!isActive) return@launch
            if (id == null) {
                loadingDialog.close()
                return@launch
            }

            // The id is widened to Long, and an empty string is sent as the third argument. States
            // other than Success and Failure are ignored, so the dialog stays up.
            userVm.apply(id.toLong(), userName, "")
                .observe(this@InputBuildInfoAty, Observer { res ->
                    when (res.state) {
                        ResourceState.Success -> {
                            // Stores the name under "UserTempName", opens the success screen, then
                            // leaves this screen through onBackPressed.
                            SpAccessor.put("UserTempName", userName)
                            loadingDialog.close()
                            CompanySubmitSuccessAty.lunch(this@InputBuildInfoAty)
                            onBackPressed()
                        }
                        ResourceState.Failure -> loadingDialog.close()
                    }
                })
        }
    }

    /**
     * Bridges the LiveData result into a suspend call. It resumes with companyId on Success, and
     * with null on Failure or when the data is null. Any other state leaves the caller suspended.
     */
    private suspend fun createCompanyId(doorplateId: Int): Int? {
        return suspendCoroutine { cont ->
            userVm.virtualCompanyId(doorplateId)
                .observe(this@InputBuildInfoAty, Observer { res ->
                    when (res.state) {
                        ResourceState.Success -> cont.resume(res.data?.companyId)
                        ResourceState.Failure -> cont.resume(null)
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a submission still waiting on createCompanyId once the activity is gone.
        applyJob?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                (data?.getSerializableExtra("build_bean") as? BuildBean)?.let {
                    // When no building was chosen yet, -1 stands in for the old id. For example,
                    // going from building 5 to 7 clears the floor, the door and the door label.
                    // Choosing 5 again keeps them.
                    if (it.buildingId != (buildBean?.buildingId ?: -1)) {
                        floorBean = null
                        doorBean = null
                        tvDoor.text = ""
                    }
                    buildBean = it
                    tvBuildName.text = buildBean?.name?.trim()
                }
            }
            2 -> {
                // Both extras must be present. Otherwise the earlier floor and door are kept
                // unchanged.
                val f = (data?.getSerializableExtra("floor_bean") as? FloorBean) ?: return
                val d = (data.getSerializableExtra("door_bean") as? DoorBean) ?: return

                floorBean = f
                doorBean = d

                val fn = f.name?.trim()
                val dn = d.name?.trim()
                // Shows "$fn-$dn" when both names are non-blank, e.g. "3F" and "301" show "3F-301";
                // otherwise the label is cleared, which disables submit.
                if (fn != null && fn.isNotEmpty() && dn != null && dn.isNotEmpty()) {
                    tvDoor.text = "$fn-$dn"
                } else {
                    tvDoor.text = ""
                }
                // The door label may have just been filled or cleared, so submit is re-checked
                // here.
                setState()
            }
        }
    }
}
