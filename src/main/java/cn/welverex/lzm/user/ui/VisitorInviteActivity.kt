/*
 * Shows a visitor invitation form: it loads the selectable causes and floors through UserVm, lets
 * the user fill in name, phone, cause, arrival time and floor, and submits those values as a map.
 * setup wires every input, then starts the load, whose result is stored in mEntity and decides
 * whether the form is shown at all. Each field change runs onSubmitEnable, which decides whether
 * the bottom button can be pressed. The floor picker and the submit step share selectedPosition as
 * an index into mEntity.floors. After a successful submit, mFinish turns the same button into a
 * close action.
 */
package cn.welverex.lzm.user.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.app.DatePickerDialog
import android.app.TimePickerDialog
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

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.data.bean.VisitorInviteEntity
import cn.welverex.lzm.user.dialog.SimpleDialog
import cn.welverex.lzm.user.ui.vm.UserVm
import cn.welverex.lzm.common.R as CommonR

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.user_activity_visitor_invite.*

import java.util.Calendar
import java.util.Locale

/**
 * 访客预约邀请
 */
@Route(path = UserPath.USER_VISITOR)
class VisitorInviteActivity : BaseActivity() {

    /**
     * Source of both the initial data load and the submit request; it is assigned in setup before
     * any listener or load can use it.
     */
    private lateinit var userVm: UserVm

    /**
     * Shown when a submit starts and closed on both the success and the failure result.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Stays false until a submit succeeds; the bottom button reads it to choose between submitting
     * and closing the screen.
     */
    private var mFinish = false

    /**
     * Remains null until the first successful load, so the cause and floor pickers and
     * onSubmitData all treat a missing entity as having no options.
     */
    private var mEntity: VisitorInviteEntity? = null

    /**
     * Index into mEntity.floors, where -1 means no floor is chosen. A successful load sets it to 0
     * and the floor picker updates it; onSubmitData adds floor fields only while it is inside the
     * list bounds.
     */
    private var selectedPosition = -1

    /**
     * setContentView must run first, because initTitle and the listeners use views from that
     * layout; the data load comes last so that userVm is already assigned.
     */
    override fun setup() {
        setContentView(R.layout.user_activity_visitor_invite)
        initTitle()
        userVm = ViewModelProviders.of(this).get(UserVm::class.java)
        loadingDialog = LoadingDialog(this, "正在提交中")

        tvBtn.setOnClickListener {
            if (!mFinish) {
                onSubmitData()
            } else {
                finish()
            }
        }

        // Only onTextChanged does work here: it checks the button state again on every edit of the
        // name.
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onSubmitEnable()
            }

        })
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onSubmitEnable()
            }

        })
        tvThingInput.setOnClickListener {
            // isNullOrEmpty also covers the time before loading finishes, when mEntity is still
            // null.
            if (mEntity?.causes.isNullOrEmpty()) {
                TipManager.showToast(this, "无可选事由")
            } else {
                val simpleSelectorDialog = SimpleDialog(this, ArrayList(mEntity?.causes))
                simpleSelectorDialog.setOnSimpleSelectorListener(object : SimpleDialog.OnSimpleSelectorListener {
                    override fun onSimpleSelected(content: String, position: Int) {
                        val tv = findViewById<TextView>(R.id.tvThingInput)
                        tv.text = content
                        onSubmitEnable()
                    }
                })
                simpleSelectorDialog.show()
            }
        }
        tvTimeInput.setOnClickListener {
            // Both pickers open at the current date and time.
            val calendar = Calendar.getInstance()
            // The date dialog opens the time dialog when a date is chosen. The callback's month is
            // zero-based, so month 0, day 5 at 9:07 is written as the year followed by -01-05
            // 09:07.
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                TimePickerDialog(this, { _, hourOfDay, minute ->
                    tvTimeInput.text = String.format(
                        Locale.getDefault(), "%04d-%02d-%02d %02d:%02d",
                        year, month + 1, dayOfMonth, hourOfDay, minute
                    )
                    onSubmitEnable()
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        tvFloorInput.setOnClickListener {
            // map keeps the order of mEntity.floors, so the position the dialog returns can be
            // used directly as an index into that list.
            val floors = mEntity?.floors?.map {
                it.fullName()
            } ?: emptyList()
            if (floors.isEmpty()) {
                TipManager.showToast(this, "暂无楼层，请联系管理员")
                return@setOnClickListener
            }
            val simpleSelectorDialog = SimpleDialog(this, ArrayList(floors))
            simpleSelectorDialog.setOnSimpleSelectorListener(object : SimpleDialog.OnSimpleSelectorListener {
                override fun onSimpleSelected(content: String, position: Int) {
                    val tv = findViewById<TextView>(R.id.tvFloorInput)
                    tv.text = content
                    // onSubmitData later uses this index to read the actual floor number and
                    // building name.
                    selectedPosition = position
                    onSubmitEnable()
                }
            })
            simpleSelectorDialog.show()
        }

        loadVisitorInviteData()
    }

    /**
     * Builds the top bar in code: a bold title limited to half the screen width, a back button
     * that closes the screen, and a right-hand text that routes to the invitation record screen.
     */
    private fun initTitle() {
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.visitor_invite)
        titleView.visibility = View.VISIBLE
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
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        titleBar.addLeftView(backButton, CommonR.id.left_back_icon)

        val rightView = QMUIAlphaTextView(this)
        rightView.setTextColor(ContextCompat.getColor(this, CommonR.color.c1))
        rightView.text = getString(R.string.user_visitor_invite_record_title)
        rightView.visibility = View.VISIBLE
        rightView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setOnClickListener {
            ARouterUtil.navigation(this, "/user/VisitorInviteRecordActivity")
        }
        titleBar.addRightView(rightView, CommonR.id.top_bar_right_text, rightParams)
        // If the colour lookups throw, the error is only printed, and the status bar light mode
        // below is still applied.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c9))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.c9))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightView, titleBar)
    }

    private fun loadVisitorInviteData() {
        // Only Success and Failure are handled; any other state does nothing.
        userVm.loadVisitorInviteData().observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onVisitorInviteData(true, it.data, "")
                }
                ResourceState.Failure -> {
                    onVisitorInviteData(false, null, it.message)
                }
            }
        })
    }

    /**
     * The form stays usable only when is_blank equals 1; any other value replaces it with the
     * not-open view.
     */
    private fun onVisitorInviteData(success: Boolean, data: VisitorInviteEntity?, msg: String?) {
        if (success && data != null) {
            mEntity = data
            if (data.is_blank != 1) {
                onNotPermission()
            } else {
                selectedPosition = 0
                // With an empty or missing floor list, the placeholder text is shown and the
                // picker is disabled. selectedPosition is still 0, but the range check in
                // onSubmitData then leaves out the floor fields.
                val fullName = mEntity?.floors?.takeIf { it.isNotEmpty() }?.get(0)?.fullName() ?: "暂无访问楼层"
                tvFloorInput.text = fullName
                if ("暂无访问楼层" == fullName) {
                    iv_back_3.visibility = View.GONE
                    tvFloorInput.isEnabled = false
                } else {
                    iv_back_3.visibility = View.VISIBLE
                    tvFloorInput.isEnabled = true
                }
            }
        } else {
            // A failure with a null or empty message shows no toast.
            msg?.takeIf { it.isNotEmpty() }?.let { TipManager.showToast(this, it) }
        }
    }

    /**
     * Hides the form, the success view and the button, so nothing can be submitted.
     */
    private fun onNotPermission() {
        containerInputContent.visibility = View.GONE
        llInviteLl.visibility = View.GONE
        llNotOpen.visibility = View.VISIBLE
        tvBtn.visibility = View.GONE
    }

    /**
     * Checks again for an empty floor list, because the button can be enabled while the floor
     * field shows placeholder text.
     */
    private fun onSubmitData() {
        val floors = mEntity?.floors?.map {
            it.fullName()
        } ?: emptyList()
        if (floors.isEmpty()) {
            TipManager.showToast(this, "暂无楼层，请联系管理员")
            return
        }
        val map = HashMap<String, Any>()
        map["name"] = etName.text.toString()
        map["phone"] = etPhone.text.toString()
        map["reason"] = tvThingInput.text.toString()
        map["arriveTime"] = tvTimeInput.text.toString()

        // Checking both bounds covers the -1 start value and a list that has become shorter than
        // the stored index.
        if (selectedPosition >= 0 && (mEntity?.floors?.size ?: 0) > selectedPosition) {
            map["actualFloorNo"] = mEntity?.floors?.get(selectedPosition)?.actualFloorNo ?: 0
            map["buildingName"] = mEntity?.floors?.get(selectedPosition)?.buildingName ?: ""
        }

        loadVisitorInviteSubmit(map)
    }

    private fun loadVisitorInviteSubmit(map: Map<String, Any>) {
        loadingDialog.show()
        // Every submit observes a new LiveData from userVm, so each press adds its own observer.
        userVm.loadVisitorInviteSubmit(map).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    loadingDialog.close()
                    // Success needs data["flag"] to be true. If the flag is missing or null, the
                    // result counts as a failure with an empty message, so no toast appears.
                    onVisitorInviteSubmit(it.data?.get("flag") as Boolean? ?: false, "")
                }
                ResourceState.Failure -> {
                    loadingDialog.close()
                    onVisitorInviteSubmit(false, it.message)
                }
            }
        })
    }

    private fun onVisitorInviteSubmit(success: Boolean, msg: String?) {
        if (success) {
            onInviteSuccess()
        } else {
            msg?.takeIf { it.isNotEmpty() }?.let { TipManager.showToast(this, it) }
        }
    }

    /**
     * After this the button is enabled and labelled as done, and its next tap closes the screen
     * because mFinish is set.
     */
    private fun onInviteSuccess() {
        mFinish = true
        containerInputContent.visibility = View.GONE
        llInviteLl.visibility = View.VISIBLE
        llNotOpen.visibility = View.GONE
        tvBtn.text = "完成"
        tvBtn.isEnabled = true
    }

    /**
     * Enables the button only when the name has at least 2 characters, the phone has at least 11,
     * and cause, time and floor are all non-empty. For example, "Li" with a 10-digit phone keeps
     * it disabled. The floor placeholder text counts as non-empty.
     */
    internal fun onSubmitEnable() {
        tvBtn.isEnabled = !TextUtils.isEmpty(etName.text.toString())
                && etName.text.length >= 2
                && !TextUtils.isEmpty(etPhone.text.toString())
                && etPhone.text.length >= 11
                && !TextUtils.isEmpty(tvThingInput.text.toString())
                && !TextUtils.isEmpty(tvTimeInput.text.toString())
                && !TextUtils.isEmpty(tvFloorInput.text.toString())
    }
}
