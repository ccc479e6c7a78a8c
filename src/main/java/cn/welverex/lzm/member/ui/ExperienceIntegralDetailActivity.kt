/*
 * Shows a paged history of either points or growth value for the member, selected by the int extra
 * VALUE_TYPE, with tabs for all, gained and spent entries. setup inflates the layout, obtains
 * MemberVm and builds the top bar, tabs and list, then loads page 1. loadData sends the current
 * type, query filter and page to MemberVm and routes each Success or Failure result to
 * onExperienceIntegralDetail, which updates the balance, replaces or appends rows, and toggles the
 * empty view. pageNum, queryType and mList are shared by the load-more listener, the tab clicks
 * and the result handler.
 */
package cn.welverex.lzm.member.ui

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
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
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.adapter.ExperienceIntegralSimpleAdapter
import cn.welverex.lzm.member.data.bean.ExperienceIntegralSimpleEntity
import cn.welverex.lzm.member.data.bean.ListResponse
import cn.welverex.lzm.member.ui.vm.MemberVm

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_experience_integral_detail.*

@Route(path = MemberPath.MEMBER_EXPERIENCE_INTEGRAL_DETAIL)
class ExperienceIntegralDetailActivity : BaseActivity(), View.OnClickListener {
    // Assigned in setup before initViews, because initViews ends with a call to loadData, which
    // reads this field.
    private lateinit var memberVm: MemberVm

    // One-based page index; load-more advances it before requesting, and a failed request steps it
    // back.
    private var pageNum = 1

    // One of QUERY_ALL, QUERY_PLUS or QUERY_REDUCE, passed to the view model as the filter.
    private var queryType = QUERY_ALL

    // Any value other than INTEGRAL_VALUE, including the default 0, takes the growth-value branch
    // everywhere in this class.
    private var valueType = 0

    private lateinit var mAdapter: ExperienceIntegralSimpleAdapter

    // The adapter holds this same list, so every change to it must be followed by
    // notifyDataSetChanged.
    private val mList: MutableList<ExperienceIntegralSimpleEntity> = ArrayList()

    companion object {
        // Intent extra key read by initViews; callers pass INTEGRAL_VALUE or GROWTH_VALUE under
        // it.
        const val VALUE_TYPE = "VALUE_TYPE"

        const val INTEGRAL_VALUE = 1

        const val GROWTH_VALUE = 2

        // Type strings sent to the view model: points when valueType is INTEGRAL_VALUE, otherwise
        // experience.
        const val TYPE_INTEGRAL = "points"
        const val TYPE_EXPERIENCE = "experience"

        /**查询全部积分日志*/
        const val QUERY_ALL = 0

        /**查询获得积分日志*/
        const val QUERY_PLUS = 1

        /**查询使用积分日志*/
        const val QUERY_REDUCE = 2

        const val TASK_TYPE_INTEGRAL = 1
        const val TASK_TYPE_EXPERIENCE = 2
    }

    // setContentView must run before initViews, because the synthetic view references used there
    // need the inflated layout.
    override fun setup() {
        setContentView(R.layout.activity_experience_integral_detail)
        memberVm = ViewModelProviders.of(this).get(MemberVm::class.java)
        initViews()
    }

    /**
     * 页眉、页脚，空页面提示
     */
    fun initViews() {
        // valueType is fixed here and later drives the title, the balance label, the rule page,
        // the adapter and the request type.
        valueType = intent.getIntExtra(VALUE_TYPE, 0)

        // The if-expression sets the balance label text as a side effect and yields the title
        // string resource.
        val titleStrId = if (INTEGRAL_VALUE == valueType) {
            tvValueKey.text = "当前积分"
            R.string.mine_integral_detail
        } else {
            tvValueKey.text = "当前成长值"
            R.string.mine_growth_value_detail
        }

        // 标题
        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(titleStrId)
        titleView.visibility = View.VISIBLE
        // Half the screen width, single line with end ellipsis, keeps a long title clear of the
        // back button and the right-hand text.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        toolBar.setCenterView(titleView)

        // 返回按钮
        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        toolBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        // 规则说明
        val rightView = QMUIAlphaTextView(this)
        rightView.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        rightView.text = getString(R.string.member_rule_instructions)
        rightView.visibility = View.VISIBLE
        rightView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val rightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightView.gravity = Gravity.CENTER_VERTICAL
        rightView.setOnClickListener {
            // Opens the web page route with a rule page and title that both depend on valueType.
            ARouterUtil.navigation(
                this, "/web/WebViewActivity",
                "web_param", WebParam(
                    if (INTEGRAL_VALUE == valueType) "https://pages.example/clause/${getString(R.string.url_project_name)}-app-membership-rule.html" else "https://pages.example/clause/${getString(R.string.url_project_name)}-app-membership-level.html",
                    "",
                    true,
                    if (INTEGRAL_VALUE == valueType) "积分规则说明" else "成长值规则说明",
                    false,
                    false
                )
            )
        }
        toolBar.addRightView(rightView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // The color lookup and translucent status bar are guarded so that an exception only prints
        // a stack trace and setup continues.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, rightView, toolBar)

        smartRefreshLayout.setRefreshFooter(ClassicsFooter(this))

        // Advances the page first, so loadData requests the next page; onExperienceIntegralDetail
        // rolls it back if that request fails.
        smartRefreshLayout.setOnLoadMoreListener {
            pageNum++
            loadData()
        }

        tvAll.setOnClickListener(this)
        tvPlus.setOnClickListener(this)
        tvReduce.setOnClickListener(this)

        tvAll.isSelected = true
        tvAll.background = resources.getDrawable(R.drawable.bg_blue_left_top_bottom_2dp)

        // valueType is passed so the adapter can format rows for points or growth value.
        mAdapter = ExperienceIntegralSimpleAdapter(this, mList, valueType)
        rcvValue.layoutManager = LinearLayoutManager(this)
        rcvValue.adapter = mAdapter

        // First request: page 1 with QUERY_ALL, matching the tab that was just selected.
        loadData()
    }

    // Each call observes the result of a fresh request with a page size of 15; states other than
    // Success and Failure trigger no callback.
    private fun loadData() {
        memberVm.loadExperienceIntegralDetail(
            if (INTEGRAL_VALUE == valueType) TYPE_INTEGRAL else TYPE_EXPERIENCE,
            queryType,
            pageNum,
            15
        )
            .observe(this, Observer { resource ->
                when (resource.state) {
                    ResourceState.Success -> {
                        onExperienceIntegralDetail(true, resource.data, resource.message)
                    }
                    ResourceState.Failure -> {
                        onExperienceIntegralDetail(false, resource.data, resource.message)
                    }
                }
            })
    }

    // Each branch restyles all three tabs, then reloads from page 1 only when the filter actually
    // changes, so tapping the selected tab again fetches nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvAll -> {
                tvAll.isSelected = true
                tvAll.background = resources.getDrawable(R.drawable.bg_blue_left_top_bottom_2dp)

                tvPlus.isSelected = false
                tvPlus.background = null

                tvReduce.isSelected = false
                tvReduce.background = null

                if (queryType != QUERY_ALL) {
                    queryType = QUERY_ALL
                    pageNum = 1
                    loadData()
                }
            }
            R.id.tvPlus -> {
                tvAll.isSelected = false
                tvAll.background = null

                tvPlus.isSelected = true
                tvPlus.background = resources.getDrawable(R.color.c1)

                tvReduce.isSelected = false
                tvReduce.background = null

                if (queryType != QUERY_PLUS) {
                    queryType = QUERY_PLUS
                    pageNum = 1
                    loadData()
                }
            }

            R.id.tvReduce -> {
                tvAll.isSelected = false
                tvAll.background = null

                tvPlus.isSelected = false
                tvPlus.background = null

                tvReduce.isSelected = true
                tvReduce.background = resources.getDrawable(R.drawable.bg_blue_right_top_bottom_2dp)

                if (queryType != QUERY_REDUCE) {
                    queryType = QUERY_REDUCE
                    pageNum = 1
                    loadData()
                }
            }
        }
    }


    /**
     * 经验和积分详情结果
     * @param success true-获取成功 false-获取失败
     * @param experienceIntegralSimpleEntities 数据
     * @param msg 若失败时的消息
     */
    fun onExperienceIntegralDetail(
        success: Boolean,
        experienceIntegralSimpleEntities: ListResponse<ExperienceIntegralSimpleEntity>?,
        msg: String?
    ) {
        // Called on failure too, so the load-more footer never stays spinning.
        smartRefreshLayout.finishLoadMore()
        // Example: if the request for page 3 fails, pageNum returns to 2 and the next load-more
        // asks for page 3 again; page 1 is never decremented.
        if (!success && pageNum > 1) {
            pageNum--
        }
        // On failure, or when data is null, the rows already shown are kept unchanged.
        if (success && experienceIntegralSimpleEntities != null) {
            smartRefreshLayout.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE

            // The balance comes from the response's points or experience field, chosen by
            // valueType.
            tvValue.text = if (INTEGRAL_VALUE == valueType) experienceIntegralSimpleEntities.points.toString() else experienceIntegralSimpleEntities.experience.toString()

            // A null list leaves mList as it was; page 1, reached at start or after a tab change,
            // replaces the rows, while later pages append.
            if (experienceIntegralSimpleEntities.list != null) {
                if (pageNum == 1) {
                    mList.clear()
                    mList.addAll(experienceIntegralSimpleEntities.list!!)
                } else {
                    mList.addAll(experienceIntegralSimpleEntities.list!!)
                }
                mAdapter.notifyDataSetChanged()
            }
        }

        // The empty view depends only on whether mList holds rows, so a failed request still shows
        // any earlier rows rather than the empty view.
        tvEmpty.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE

        smartRefreshLayout.visibility = if (mList.isEmpty()) View.GONE else View.VISIBLE
    }
}
