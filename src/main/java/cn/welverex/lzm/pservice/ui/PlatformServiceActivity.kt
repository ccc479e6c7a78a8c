/*
 * Shows every platform service as menu groups in a vertical list, each group holding its own menus
 * through NestAdapter. setup builds the top bar and attaches the adapter over the shared
 * mMenuGroups list, then observes the view model's getMenus call. A Success result's "list" entry
 * is round-tripped through Gson into MenuGroup objects and handed to onMenuGroup, which refills
 * mMenuGroups in place. A tap on a nested item is routed by group and menu index back into that
 * same list.
 */
package cn.welverex.lzm.pservice.ui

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.PlatformServicePath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.gson
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.adapter.NestAdapter
import cn.welverex.lzm.pservice.ui.vm.PServiceVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_platform_service.*

/**
 * 周边平台服务
 */
@Route(path = PlatformServicePath.PLATFORM_SERVICE_ENTR)
class PlatformServiceActivity : BaseActivity(){
    companion object {
        private val TAG = PlatformServiceActivity::class.java.simpleName
    }

    private lateinit var pServiceVm: PServiceVm

    // The same instance is given to NestAdapter and read by the click listener. It is only ever
    // cleared and refilled in place, never reassigned.
    private val mMenuGroups: MutableList<MenuGroup> = ArrayList()
    private lateinit var mNestAdapter: NestAdapter

    override fun setup() {
        setContentView(R.layout.activity_platform_service)
        pServiceVm = ViewModelProviders.of(this).get(PServiceVm::class.java)

        // 标题栏：居中标题、返回按钮、隐藏的右侧文字
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.platform_service_all_service)
        titleView.visibility = View.VISIBLE
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        tool_bar.setCenterView(titleView)
        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        tool_bar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightText = QMUIAlphaTextView(this)
        rightText.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightText.text = ""
        rightText.visibility = View.GONE
        rightText.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.setOnClickListener { }
        tool_bar.addRightView(rightText, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)
        try {
            tool_bar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightText, tool_bar)

        mNestAdapter = NestAdapter(this, mMenuGroups)
        mNestAdapter.setOnServiceRcvListener(object : NestAdapter.OnServiceRcvListener {
            // momPosition indexes the group and position indexes the menu within that group.
            override fun onServiceDetailClick(momPosition: Int, position: Int) {
                // Both indices are applied directly to mMenuGroups, so they are valid only while
                // this list matches what the adapter is showing.
                RouterJumpUtil.onMenuItemJump(this@PlatformServiceActivity
                        , mMenuGroups[momPosition].menus[position])
            }
        })
        rcv.adapter = mNestAdapter
        // The vertical LinearLayoutManager stacks the groups top to bottom, with each group's
        // menus laid out inside the nested adapter.
        rcv.layoutManager = LinearLayoutManager(this)


        // Only Success results are processed. Other states are ignored and the list keeps its
        // previous contents. The argument 20 is passed through to the view model as given.
        pServiceVm.getMenus(20).observe(this, Observer {
            if (it.state == ResourceState.Success) {

                // data is force-unwrapped, so a Success with null data throws a
                // NullPointerException here. A missing "list" key yields null, which Gson writes
                // as the JSON literal null.
                val data = it.data!!["list"]
                // The untyped value is written back to JSON and then re-read, so Gson can build
                // typed MenuGroup objects from it.
                val json = gson.toJson(data)

                // The anonymous TypeToken subclass keeps the List<MenuGroup> element type that
                // erasure would otherwise drop. Without it, fromJson would produce generic maps
                // instead of MenuGroup instances.
                val groupsType = object : TypeToken<List<MenuGroup>>() {}.type
                // Parsing the JSON literal null gives null, which onMenuGroup then ignores.
                val groups: MutableList<MenuGroup>? = gson.fromJson(json, groupsType)
                onMenuGroup(true, groups, it.message)
            }
        })

    }

    // Replaces the groups only for a non-empty list. Null or empty input leaves the current groups
    // and the adapter untouched. The msg argument is not read.
    private fun onMenuGroup(success: Boolean, list: List<MenuGroup>?, msg: String?) {
        if (success && !list.isNullOrEmpty()) {
            mMenuGroups.clear()
            mMenuGroups.addAll(list)
            // A full refresh is needed because both the group count and every group's menus may
            // have changed.
            mNestAdapter.notifyDataSetChanged()
        }

    }

}
