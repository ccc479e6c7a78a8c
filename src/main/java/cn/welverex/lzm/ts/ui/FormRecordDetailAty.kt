/*
 * Shows one submitted form record. setup inflates the layout, reads a FormRecordEntity from the
 * launching intent and builds a top bar with a back button, a title and a right-hand text. It then
 * parses the record's JSON field list off the main thread and binds the result to a list on the
 * main thread. lunch in the companion starts the screen and stores the entity under the same key
 * that setup reads.
 */
package cn.welverex.lzm.ts.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.TsPath

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.FormDividerItemDecoration
import cn.welverex.lzm.ts.adapter.FormRecordDetailAdapter
import cn.welverex.lzm.ts.bean.FiledSubmitEntity
import cn.welverex.lzm.ts.bean.FormRecordEntity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.ts_activity_form_record_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 填报记录详情界面
 */
@Route(path = TsPath.TS_FORM_RECORD_DETAIL_ACTIVITY)
class FormRecordDetailAty : BaseActivity() {

    override fun setup() {
        setContentView(R.layout.ts_activity_form_record_detail)
        // The safe cast gives null, rather than throwing, when the extra is missing or has another
        // type.
        val entity = intent?.getSerializableExtra(ENTITY_KEY) as? FormRecordEntity
        if (null == entity) {
            TipManager.showToast(this, "获取数据出错，请退出重试")
            // Returning here leaves the inflated layout without a top bar setup or a list.
            return
        }
        // 初始化标题
        val topBar = toolBar
        val backIcon = cn.welverex.lzm.common.R.mipmap.navigation_back_black
        val textColor = cn.welverex.lzm.common.R.color.c1
        val backgroundColor = cn.welverex.lzm.common.R.color.c11
        val context: Context = this
        // The title starts empty and hidden. It is capped at half the screen width and kept to one
        // line ending in an ellipsis, so a long category name cannot crowd the side views.
        val titleView = TextView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = ""
        titleView.visibility = View.GONE
        titleView.maxWidth = getScreenWidth(context) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setMaxLines(1)
        topBar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(context)
        // A 40dp square with 10dp padding on every side leaves a 20dp area, which FIT_XY stretches
        // the icon to fill.
        val backParams = RelativeLayout.LayoutParams(dp2px(context, 40), dp2px(context, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(backIcon)
        backButton.setOnClickListener { finish() }
        val padding = dp2px(context, 10)
        backButton.setPadding(padding, padding, padding, padding)
        topBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightText = QMUIAlphaTextView(context)
        rightText.setTextColor(ContextCompat.getColor(context, textColor))
        rightText.text = ""
        rightText.visibility = View.GONE
        // Only horizontal padding is set, because the height comes from the MATCH_PARENT params
        // and the text is centred vertically.
        rightText.setPadding(QMUIDisplayHelper.dp2px(context, 20), 0, QMUIDisplayHelper.dp2px(context, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        topBar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        // If resolving or applying the background and status-bar colour throws, the stack trace is
        // printed and setup carries on.
        try {
            topBar.setBackgroundColor(ContextCompat.getColor(this, backgroundColor))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, backgroundColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This call sits outside the try block, so it runs even when the tinting above failed.
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // The wrapper is given all four top-bar views, with the record's category name as the
        // centre text.
        QMUITopBarWrapper(backButton, titleView, rightText, topBar)
            .resetCenterText(entity.categoryName)
        // GlobalScope.launch runs on Dispatchers.Default, so JSON parsing stays off the main
        // thread. The job is not tied to the activity's lifecycle.
        GlobalScope.launch {
            // The anonymous TypeToken subclass keeps the full List<FiledSubmitEntity> type, so
            // Gson builds FiledSubmitEntity elements.
            val list: List<FiledSubmitEntity> = Gson().fromJson(entity.categoryContent, object: TypeToken<List<FiledSubmitEntity>>(){}.type)
            // Views may only be touched on the main thread, so adapter and layout setup switch
            // back there.
            launch(Dispatchers.Main) {
                val adpater = FormRecordDetailAdapter(list.toMutableList())
                recyclerView.adapter = adpater
                recyclerView.layoutManager = LinearLayoutManager(this@FormRecordDetailAty)
                recyclerView.addItemDecoration(FormDividerItemDecoration(this@FormRecordDetailAty))
            }
        }
    }

    companion object {
        private const val ENTITY_KEY = "entity_key"
        /**
         * Builds a route, attaches the entity as a Serializable extra under ENTITY_KEY, and
         * navigates with the given context.
         */
        fun lunch(context: Context, entity: FormRecordEntity) {
            ARouterUtil.getARouter().build("/ts/FormRecordDetailAty").apply {
                withSerializable(ENTITY_KEY, entity)
            }.navigation(context)
        }
    }
}
