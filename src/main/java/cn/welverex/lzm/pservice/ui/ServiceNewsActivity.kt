/*
 * Shows a paged, pull-to-refresh list in one screen: service news for the menu id passed in the
 * intent, or the company style list when that id is 0. setup builds a custom top bar, wires the
 * refresh and load-more listeners and sets up the adapter before the first load. loadData picks
 * the source from mMenuId and requests page mPageNum at 20 items. onServiceNews and
 * onCompanyStyleList then refill or extend mList, toggle the empty and failure views, and roll
 * back mPageNum when a load fails. The page number and the list are shared by the listeners, the
 * loader and both result handlers.
 */
package cn.welverex.lzm.pservice.ui

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.route.PlatformServicePath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.adapter.ServiceNewsAdapter
import cn.welverex.lzm.pservice.data.dto.CompanyStyleMenuEntity
import cn.welverex.lzm.pservice.data.dto.ServiceNewsEntity
import cn.welverex.lzm.pservice.ui.vm.PServiceVm

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_service_news.*

@Route(path = PlatformServicePath.PLATFORM_SERVICE_NEWS)
class ServiceNewsActivity : BaseActivity() {

    /**菜单id**/
    private var mMenuId: Int = 0

    /**页号**/
    private var mPageNum: Int = 1

    /**头部**/
    private lateinit var topbarWrapper: QMUITopBarWrapper


    /**视图模型**/
    private lateinit var pServiceVm: PServiceVm

    /***服务资讯***/
    private val mList = mutableListOf<Any>()

    /**适配器**/
    private lateinit var mAdapter: ServiceNewsAdapter


    // The layout is set first because findViewById and the synthetic views (smartRefreshLayout,
    // rcv, the empty and failure views) need it to exist.
    override fun setup() {
        setContentView(R.layout.activity_service_news)


        // The ViewModel is scoped to this activity, so every loadData call goes through the same
        // instance.
        pServiceVm = ViewModelProviders.of(this).get(PServiceVm::class.java)


        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.tool_bar)


        //中间
        val centerTextView = TextView(this)
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        centerTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        centerTextView.text = getString(R.string.platform_service_all_service)
        centerTextView.visibility = View.VISIBLE
        // With maxLines 1 and END ellipsizing, a long title is cut to half the screen width (540
        // px on a 1080 px screen) and ends in an ellipsis.
        centerTextView.maxWidth = getScreenWidth(this) / 2
        centerTextView.ellipsize = TextUtils.TruncateAt.END
        centerTextView.maxLines = 1
        topBarLayout.setCenterView(centerTextView)


        //左边
        val backButton = QMUIAlphaImageButton(this)
        // A 40dp square with 10dp padding on each side leaves a 20dp area for the icon, which
        // FIT_XY stretches to fill.
        val layoutParams = RelativeLayout.LayoutParams(
            dp2px(this, 40),
            dp2px(this, 40)
        )
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = layoutParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        // The back button only closes the activity.
        backButton.setOnClickListener { finish() }
        val padding = dp2px(this, 10)
        backButton.setPadding(padding, padding, padding, padding)
        topBarLayout.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)


        //右边
        val textView = QMUIAlphaTextView(this)
        textView.setTextColor(
            ContextCompat.getColor(
                this,
                cn.welverex.lzm.common.R.color.c1
            )
        )
        textView.text = ""


        // The right-hand text view is added to the bar but starts hidden and empty.
        textView.visibility = View.GONE
        textView.setPadding(
            QMUIDisplayHelper.dp2px(this, 20),
            0,
            QMUIDisplayHelper.dp2px(this, 15),
            0
        )
        val rightParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setOnClickListener { }
        topBarLayout.addRightView(textView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightParams)

        // If setting the bar colour or the translucent status bar throws, the trace is printed and
        // setup goes on; light status-bar mode is applied either way.
        try {
            topBarLayout.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    cn.welverex.lzm.common.R.color.c11
                )
            )
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        // The wrapper bundles the bar's views so the title can be changed through centerTextView
        // below.
        topbarWrapper = QMUITopBarWrapper(backButton, centerTextView, textView, topBarLayout)


        if (intent != null) {
             // An intent without "menu_id" falls back to 0, which makes loadData use the company
             // style list. The "menu_title" extra replaces the default title set earlier.
             mMenuId = intent.getIntExtra("menu_id", 0)
            val menuTitle = intent.getStringExtra("menu_title")
            topbarWrapper.centerTextView.text = menuTitle
        }

        smartRefreshLayout.setRefreshHeader(LzmRefreshHeader(this))
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(this))
        smartRefreshLayout.setHeaderHeight(110f)

        // Refresh restarts at page 1 and clears the no-more-data flag, so load-more works again
        // after an earlier load reached the last page.
        smartRefreshLayout.setOnRefreshListener {
            mPageNum = 1;
            smartRefreshLayout.setNoMoreData(false)
            loadData();
        }

        // The page is advanced before the request; the result handlers step it back if the load
        // fails.
        smartRefreshLayout.setOnLoadMoreListener {
            mPageNum++;
            loadData()
        }



        // The adapter is given the same mList the handlers change, so they only need to call
        // notifyDataSetChanged after editing it.
        mAdapter = ServiceNewsAdapter(this, mList)

        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = mAdapter

        // First load, for page 1, runs after the adapter is in place so the handlers can notify
        // it.
        loadData()

    }

    /**
     * 加载服务资讯
     */
    private fun loadData() {
        // Both branches use a fixed page size of 20; only the source and its result handler
        // differ.
        if (mMenuId != 0) {
            // Only Success and Failure reach a handler; any other state leaves the refresh and
            // load-more indicators running.
            pServiceVm.loadServiceNews(mMenuId, mPageNum, 20).observe(this,
                Observer { response ->
                    when (response.state) {
                        ResourceState.Success -> {
                            onServiceNews(true, response.data, response.message)
                        }
                        ResourceState.Failure -> {
                            onServiceNews(false, response.data, response.message)
                        }
                        else -> {
                        }
                    }
                })
        } else {
            pServiceVm.loadCompanyStyleList(mPageNum, 20).observe(this,
                Observer { response ->
                    when (response.state) {
                        ResourceState.Success -> {
                            onCompanyStyleList(true, response.data, response.message)

                        }
                        ResourceState.Failure -> {
                            onCompanyStyleList(false, response.data, response.message)

                        }
                        else -> {
                        }
                    }
                })
        }
    }

    // Both finish calls run on every result because this one handler serves both refresh and
    // load-more.
    private fun onServiceNews(
        success: Boolean,
        listResponse: ListResponse<ServiceNewsEntity>?,
        msg: String?
    ) {
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()

        if (success && listResponse != null) {
            // A total of 0 clears the list, shows the empty view and returns.
            if (listResponse?.total == 0) {
                mList.clear()
                mAdapter.notifyDataSetChanged()
                viewDataEmpty.visibility = View.VISIBLE
                viewDataFailure.visibility = View.GONE
                return
            }

            viewDataEmpty.visibility = View.GONE
            viewDataFailure.visibility = View.GONE

            // The page number in the response, not mPageNum, decides the action: page 1 or lower
            // replaces the list and any later page appends to it.
            if (listResponse!!.pageNum <= 1) {
                mList.clear()
                mList.addAll(listResponse!!.list)
            } else {
                mList.addAll(listResponse!!.list)
            }

            mAdapter.notifyDataSetChanged()
            // Example: pageNum 3 of pages 3 marks no more data, so the footer stops offering
            // load-more; pageNum 2 of 3 leaves it enabled.
            smartRefreshLayout.setNoMoreData(listResponse.pageNum >= listResponse.pages)
        } else {
            // A failed load-more gives its page back, so a retry asks for the same page. A
            // failure shows the failure view only when nothing is listed yet. Items already on
            // screen stay visible.
            if (mPageNum > 1) mPageNum--
            if (mList.size == 0) {
                viewDataEmpty.visibility = View.GONE
                viewDataFailure.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 企业风采列表加载结果
     */
    private fun onCompanyStyleList(
        success: Boolean,
        listResponse: ListResponse<CompanyStyleMenuEntity>?,
        msg: String?
    ) {
        // Both finish calls run on every result because this one handler serves both refresh and
        // load-more.
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()

        if (success && listResponse != null) {
            // A total of 0 empties the list and shows the empty view, then returns before any
            // paging logic.
            if (listResponse?.total == 0) {
                mList.clear()
                mAdapter.notifyDataSetChanged()
                viewDataEmpty.visibility = View.VISIBLE
                viewDataFailure.visibility = View.GONE
                return
            }

            viewDataEmpty.visibility = View.GONE
            viewDataFailure.visibility = View.GONE

            // The response's pageNum picks the action as in onServiceNews: page 1 or lower
            // replaces the list, any later page appends.
            if (listResponse!!.pageNum <= 1) {
                mList.clear()
                mList.addAll(listResponse!!.list)
            } else {
                mList.addAll(listResponse!!.list)
            }

            mAdapter.notifyDataSetChanged()
            // The footer is marked done once the returned page reaches the reported page count.
            smartRefreshLayout.setNoMoreData(listResponse.pageNum >= listResponse.pages)
        } else {
            // A failed load-more gives its page back, so a retry asks for the same page. A
            // failure shows the failure view only when nothing is listed yet. Items already on
            // screen stay visible.
            if (mPageNum > 1) mPageNum--
            if (mList.size == 0) {
                viewDataEmpty.visibility = View.GONE
                viewDataFailure.visibility = View.VISIBLE
            }
        }
    }

}
