/*
 * Shows a reservation form for a meeting room, built from a form template fetched by the room's
 * template key, and hands the filled result back to the caller. setup reads the room and earlier
 * answers from the intent, then asks FormVm for the template. On success, onFormTemplate copies
 * earlier answers onto matching fields, and showForm places a routed fragment in the frame layout.
 * Submitting and going back both ask that fragment, through FormInputResult, whether its input is
 * complete or present. The result travels back as JSON under "reserve_info_json" on the activity's
 * own intent.
 */
package cn.welverex.lzm.mr.ui

import cn.welverex.lzm.common.route.MeetingRoomPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.R as CommonR
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.form.FormInputResult
import cn.welverex.lzm.connector.form.FormTemplateDetailEntity
import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.connector.form.FormVm
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.MeetingRoom

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = MeetingRoomPath.RESERVE_INFO)
class ReserveInfoActivity : BaseActivity() {

    /**
     * Assigned in setup only after the extra passes validation, so every later method that reads
     * it runs after that check.
     */
    private lateinit var room: MeetingRoom
    private lateinit var topBar: QMUITopBarWrapper

    /**
     * Created on first access, which is the loadFormTemplate call, and scoped to this activity.
     */
    private val formVm: FormVm by lazy {
        ViewModelProviders.of(this).get(FormVm::class.java)
    }

    /**
     * Null until showForm succeeds. While it is null or not a FormInputResult, checkSubmitEnable
     * returns true and hasInput returns false.
     */
    internal var formFragment: BaseFragment? = null
    /**
     * Answers from an earlier visit, parsed from the HISTORY extra and used only to pre-fill
     * matching template fields.
     */
    private val filedList = mutableListOf<FormTemplateEntity>()


    override fun setup() {
        setContentView(R.layout.mr_activity_reserve_info)

        val titleBar = findViewById<QMUITopBarLayout>(R.id.titleBar)
        val backIcon = CommonR.mipmap.navigation_back_black
        val rightTextColor = CommonR.color.c1
        val backgroundColor = CommonR.color.c11
        topBar = generateTopBar(titleBar, backIcon, rightTextColor, backgroundColor)

        // A missing extra, a value of another type or a templateKey of -1 closes the page with a
        // toast. The return skips every listener and the template load.
        val serializableExtra = intent.getSerializableExtra("meeting_room")
        val tempRoom = serializableExtra as? MeetingRoom
        if (tempRoom == null || tempRoom.templateKey == -1) {
            finish()
            TipManager.showToast(this, "数据出错，请稍后重试", Toast.LENGTH_SHORT)
            return
        }
        room = tempRoom
        // Runs before the template request so that filedList is already filled when onFormTemplate
        // matches fields against it.
        getHistory()
        topBar.resetCenterText(getString(R.string.title_activity_reserve_info))
        topBar.resetLeftImageOnClickListener(View.OnClickListener {
            onBackPressed()
        })

        val clContent = findViewById<ConstraintLayout>(R.id.clContent)
        clContent.setOnClickListener {
            closeInput()
        }
        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        btnSubmit.setOnClickListener {
            // When the fragment reports the form incomplete, the tap does nothing.
            if (checkSubmitEnable()) {
                findViewById<ContentLoadingProgressBar>(R.id.progressBar).show()
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    if (formFragment is FormInputResult) {
                        val entity = (formFragment as FormInputResult).formResult()
                        // A null entity still finishes the page without setResult, so the caller
                        // gets the default canceled result.
                        if (entity != null) {
                            // The launching intent is reused as the result data, so its original
                            // extras go back along with the JSON.
                            intent.putExtra("reserve_info_json", Gson().toJson(entity))
                            setResult(Activity.RESULT_OK, intent)
                        }
                    }
                    finish()
                }
            }
        }

        // The spinner is hidden in onFormTemplate on both success and failure.
        findViewById<ContentLoadingProgressBar>(R.id.progressBar).show()
        loadFormTemplate(room.templateKey)
    }

    /** Builds the title bar: bold centre title, back button that closes the page and a hidden right text. */
    private fun generateTopBar(titleBar: QMUITopBarLayout, backIcon: Int, rightTextColor: Int, backgroundColor: Int): QMUITopBarWrapper {
        val centerView = TextView(this)
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        centerView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        centerView.text = ""
        centerView.visibility = View.GONE
        // Limits the title to half the screen width on one line, ellipsized at the end.
        centerView.maxWidth = getScreenWidth(this) / 2
        centerView.ellipsize = TextUtils.TruncateAt.END
        centerView.maxLines = 1
        titleBar.setCenterView(centerView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(backIcon)
        // This listener closes the page directly and skips the unsaved-input dialog. setup later
        // passes an onBackPressed listener to the wrapper.
        backButton.setOnClickListener { finish() }
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        titleBar.addLeftView(backButton, CommonR.id.left_back_icon)

        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, rightTextColor))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        titleBar.addRightView(rightText, CommonR.id.top_bar_right_text, rightParams)

        // If a colour lookup fails, the error is only logged and the status bar is still switched
        // to light mode below.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, backgroundColor))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, backgroundColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        return QMUITopBarWrapper(backButton, centerView, rightText, titleBar)
    }

    override fun onBackPressed() {
        // With input present, "继续" carries on with the normal back action and "留在本页" only
        // dismisses the dialog. Without input, the page goes back at once.
        if (hasInput()) {
            TipManager.showDialog(this, getString(R.string.dialog_tip_title),
                    getString(R.string.whether_the_content_of_the_current_input),
                    "继续", DialogInterface.OnClickListener { _, _ ->
                super.onBackPressed()
            },
                    "留在本页", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        } else {
            super.onBackPressed()
        }

    }

    private fun getHistory() {
        // With no extra, filedList stays empty. Malformed JSON is caught before addAll, so a
        // failed parse also leaves it empty.
        intent.getStringExtra(HISTORY)?.let {
            try {
                val list: List<FormTemplateEntity> = Gson().fromJson(it, object : TypeToken<List<FormTemplateEntity>>() {}.type)
                filedList.addAll(list)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    internal fun checkSubmitEnable(): Boolean {
        // The is check also covers a null fragment, which counts as ready to submit.
        return formFragment.let {
            if (it is FormInputResult) it.checkSubmitEnable() else true
        }
    }

    private fun loadFormTemplate(templateKey: Int) {
        // Only Success and Failure are acted on. Any other state leaves the spinner running.
        formVm.loadFormTemplate(templateKey).observe(this, Observer<Resource<FormTemplateDetailEntity>> { state ->
            when (state.state) {
                ResourceState.Success -> onFormTemplate(true, state.data, "")
                // On failure the spinner is hidden, the message is not shown and no form appears.
                ResourceState.Failure -> onFormTemplate(false, null, state.message)
                else -> {
                }
            }
        })
    }

    private fun onFormTemplate(isSuccess: Boolean, data: FormTemplateDetailEntity?, msg: String?) {
        findViewById<ContentLoadingProgressBar>(R.id.progressBar).hide()
        // A success with null data only hides the spinner.
        if (isSuccess && data != null) {
            topBar.resetCenterText(data.templateName)
            data.fields.forEach {
                // A field pairs with the first history entry that has the same fieldElementCode
                // and fieldName. For example, a field with code 3 and name "Topic" takes its value
                // and imgList from the first entry with code 3 and "Topic". Fields without a match
                // keep their template values.
                val temp = filedList.firstOrNull { lastTime -> it.fieldElementCode == lastTime.fieldElementCode && it.fieldName == lastTime.fieldName }
                if (temp != null) {
                    it.value = temp.value
                    it.imgList = temp.imgList
                }
            }
            showForm(data)
        }
    }

    private fun hasInput(): Boolean {
        return formFragment.let {
            if (it is FormInputResult) it.hasInput() else false
        }
    }

    private fun showForm(formEntity: FormTemplateDetailEntity) {
        // The return happens before the assignment, so a navigation result that is not a
        // BaseFragment leaves formFragment unchanged and shows nothing.
        formFragment = ARouterUtil.getARouter().build("/ts/FormFragment")
                .withSerializable("form_entity", formEntity)
                .navigation(this) as? BaseFragment ?: return

        // The fixed tag lets a later call find and remove the form added earlier.
        val tag = "FormFragment"
        val lastFragment = supportFragmentManager.findFragmentByTag(tag)
        val ft = supportFragmentManager.beginTransaction()
        if (lastFragment != null) {
            ft.remove(lastFragment)
            ft.commitNowAllowingStateLoss()
        }
        ft.add(R.id.frameLayout, formFragment!!, tag)
        ft.commitAllowingStateLoss()
    }


    companion object {
        private const val HISTORY = "history"
        /**
         * Starts this page for a result with requestCode. The list is written as JSON under
         * HISTORY for getHistory to read back, and a null room makes setup close the page.
         */
        fun lunch(activity: Activity, meetingRoom: MeetingRoom?, list: List<FormTemplateEntity>, requestCode: Int) {
            ARouterUtil.getARouter()
                    .build("/meeting_room/ReserveInfoActivity")
                    .withSerializable("meeting_room", meetingRoom)
                    .withString(HISTORY, Gson().toJson(list))
                    .navigation(activity, requestCode)
        }
    }
}
