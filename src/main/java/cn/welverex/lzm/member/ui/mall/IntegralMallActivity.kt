/*
 * Presents the points mall home screen: it loads one home payload through MemberVm and fills the
 * header, the category grid and the recommended goods grid from it. initViews wires everything
 * once, and both the first load and pull-to-refresh go through loadData into onIntegralMallHome,
 * which is the single place that writes the loaded data to views. Scrolling fades the toolbar in,
 * and onClick routes the header and banner taps to other screens. The lifecycle methods time each
 * visible period for an analytics event and pair pause and resume calls on the goods adapter and
 * viewIndiana.
 */
package cn.welverex.lzm.member.ui.mall

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.text.format.DateUtils
import android.view.View
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.common.util.loadHeadImg
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.connector.member.util.VipLevelImgUtils
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.adapter.GoodsTypeAdapter
import cn.welverex.lzm.member.adapter.IntegralGoodsAdapter
import cn.welverex.lzm.member.data.bean.IntegralGoodsFromEnum
import cn.welverex.lzm.member.data.bean.IntegralGoodsGroupEntity
import cn.welverex.lzm.member.data.bean.IntegralMallHomeEntity
import cn.welverex.lzm.member.ui.vm.MemberVm

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import kotlinx.android.synthetic.main.activity_integral_mall.*

/**
 * 积分商城
 */
@Route(path = MemberPath.MEMBER_INTEGRAL_MALL)
class IntegralMallActivity: BaseActivity(), View.OnClickListener {
    private lateinit var mAdapter: IntegralGoodsAdapter
    private lateinit var mGoodsTypeAdapter: GoodsTypeAdapter
    // Set on every onResume and read on onPause, so each reported duration covers one resumed
    // period; resuming at 1000 ms and pausing at 6000 ms sends 5000.
    private var mStartTime: Long = 0

    override fun setup() {
        setContentView(R.layout.activity_integral_mall)
        // memberVm must be set before initViews runs, because initViews ends by calling loadData,
        // and the refresh listener also uses it.
        memberVm = ViewModelProviders.of(this).get(MemberVm::class.java)
        initViews()
    }

    fun initViews() {
        initTitleBar(
                toolBar,
                R.string.mine_integral_mall,
                leftImageRes = cn.welverex.lzm.common.R.mipmap.navigation_back_black,
                centerTextColor = cn.welverex.lzm.common.R.color.c1,
                bgColorRes = cn.welverex.lzm.common.R.color.c11,
                isStatusFontDark = false
        )

        intent.also {
            // If the extra is missing, the value defaults to true, which makes the sign-in
            // container finish this screen instead of opening the member center.
            isFinish=it.getBooleanExtra("into_type" ,true)
        }
        ivAvatar.loadHeadImg(SpAccessor.getAvatar())

        // 透明变渐变
        toolBar.alpha = 0f
        // The fade distance is the status bar height plus 44 dp in pixels. With a 72 px status bar
        // and 132 px for 44 dp, the distance is 204, so scrollY 102 gives alpha 0.5. From 204
        // onward the status bar switches to light mode.
        scrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            toolBar.alpha = 1f * scrollY / (QMUIStatusBarHelper.getStatusbarHeight(this) + QMUIDisplayHelper.dpToPx(44))
            if (scrollY >= QMUIStatusBarHelper.getStatusbarHeight(this) + QMUIDisplayHelper.dpToPx(44)) {
                QMUIStatusBarHelper.setStatusBarLightMode(this)
            } else {
                QMUIStatusBarHelper.setStatusBarDarkMode(this)
            }
            // The separate title bar shows only when the page is scrolled fully to the top, and
            // hides as soon as scrolling starts.
            rlTitleBar.visibility = if (scrollY == 0) View.VISIBLE else View.INVISIBLE
        }
        tvExchangeRecord.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        tvIntegralKey.setOnClickListener(this)
        tvIntegralValue.setOnClickListener(this)
        containerSign.setOnClickListener(this)
        containerEarnIntegral.setOnClickListener(this)
        ivInvalidClose.setOnClickListener(this)

        // 刷新
        smartRefreshLayout.setRefreshHeader(LzmRefreshHeader(this))
        smartRefreshLayout.setHeaderHeight(110f)
        // A refresh reloads viewIndiana and the home data together. The refresh indicator is
        // stopped in onIntegralMallHome whether the load succeeds or fails.
        smartRefreshLayout.setOnRefreshListener {
            viewIndiana.initData(this, memberVm)
            loadData()
        }
        // 商品类型
        mGoodsTypeAdapter = GoodsTypeAdapter(this, mGoodsTypeData, 0)
        rcvGoodsType.adapter = mGoodsTypeAdapter
        rcvGoodsType.layoutManager = GridLayoutManager(this, 4)
        mGoodsTypeAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Only positions 0 to 3, the first row of the four-column grid, get a position
                // event. Every click still logs the group id and opens the list for that group.
                if (position in 0..3) {
                    EventCollectUtil.onEventValue(
                            this@IntegralMallActivity,
                            "points_store_category_position",
                            position)
                }
                EventCollectUtil.onEventValue(
                        this@IntegralMallActivity,
                        "points_store_category_group",
                        mGoodsTypeData[position].groupId)
                ARouterUtil.navigation(this@IntegralMallActivity,
                        "/member/IntegralGoodsListActivity",
                        "group_id" to mGoodsTypeData[position].groupId,
                        "group_name" to mGoodsTypeData[position].groupName
                )
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

        // 商品
        mAdapter = IntegralGoodsAdapter(this, IntegralGoodsFromEnum.recommend)
        rcv.adapter = mAdapter
        rcv.layoutManager = GridLayoutManager(this, 2)

        progressBar.show()
        loadData()
    }

    private fun loadData() {
        // The LiveData returned by loadIntegralMall is observed with this activity as owner.
        // States other than Success and Failure are ignored, so the progress bar and refresh
        // indicator stay until one of those two arrives.
        memberVm.loadIntegralMall().observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onIntegralMallHome(true, it.data, it.message)
                }
                ResourceState.Failure -> {
                    // On failure the data is passed along but not used, because onIntegralMallHome
                    // only stops the indicators when its flag is false.
                    onIntegralMallHome(false, it.data, it.message)
                    if (!it.message.isNullOrEmpty()) {
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                }
            }
        })
    }

    private fun onShowIntegralInvalid(tips: String?) {
        if (tips.isNullOrEmpty()) {
            return
        }
        // The banner shows when tips are non-empty and no close time is stored (0) or the stored
        // close time is not today. A close stored yesterday therefore lets it show again.
        val integralInvalidTipsShowTime = SpAccessor.getLong("INTEGRAL_INVALID_TIPS_TIME", 0)
        if (integralInvalidTipsShowTime == 0L || !DateUtils.isToday(integralInvalidTipsShowTime)) {
            // 今天还没弹框
            tvInvalidTps.text = tips
            containerIntegralInvalid.visibility = View.VISIBLE
        }
    }


    // Both loading indicators are cleared first, so a failed or empty response still ends the
    // spinner. Views are only updated when the load succeeded and data is non-null.
    private fun onIntegralMallHome(b: Boolean, data: IntegralMallHomeEntity?, message: String?) {
        smartRefreshLayout.finishRefresh()
        progressBar.hide()
        if (b && data != null) {
            llHead.setBackgroundResource(VipLevelImgUtils.getVipLevelBgImg(data.membershipLevel))
            tvIntegralValue.text = "${data.points}"
            // The list is cleared before adding, so repeated refreshes replace the categories
            // rather than appending duplicates.
            mGoodsTypeData.clear()
            mGoodsTypeData.addAll(data.navigations)
            mGoodsTypeAdapter.notifyDataSetChanged()
            mAdapter.refreshData(data.recommendations)
            onShowIntegralInvalid(data.expiredMessage)
        }
    }

    private lateinit var memberVm: MemberVm
    // This list is mutated in place and also indexed by position in the category click listener,
    // so it must match what the grid shows.
    private var mGoodsTypeData: MutableList<IntegralGoodsGroupEntity> = arrayListOf()

    private var isFinish:Boolean =true
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvExchangeRecord     // 兑换记录
            -> ARouterUtil.navigation(this, "/member/ExChangeRecordActivity")
            R.id.tvMore               // 更多
            -> ARouterUtil.navigation(this, "/member/IntegralGoodsListActivity")
            R.id.tvIntegralKey,
            R.id.tvIntegralValue      // 积分明细
            -> ARouterUtil.navigation(this, "/member/ExperienceIntegralDetailActivity",
                    "VALUE_TYPE" to 1
            )
            R.id.containerSign        // 签到
            -> {
                EventCollectUtil.onEventCount(this, "points_store_points_sign")
                // isFinish comes from the into_type extra. When it is false, the member center is
                // opened with into_type set to true.
                if(isFinish){
                    finish()
                }else{
                    ARouterUtil.navigation(this, "/member/MemberCenterActivity",Pair("into_type",!isFinish))
                }
            }
            R.id.containerEarnIntegral// 赚取积分
            -> {
                EventCollectUtil.onEventCount(this, "points_store_get_points")
                ARouterUtil.navigation(this, "/member/ExperienceIntegralTaskActivity",
                        "VALUE_TYPE" to 1
                )
            }
            R.id.ivInvalidClose       // 积分过期提示关闭
            -> {
                containerIntegralInvalid.visibility = View.GONE
                // Storing the close time hides the expiry banner for the rest of the current day,
                // as checked in onShowIntegralInvalid.
                SpAccessor.put("INTEGRAL_INVALID_TIPS_TIME", System.currentTimeMillis())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the timing window reported in onPause.
        mStartTime = System.currentTimeMillis()
        viewIndiana.resume(this, memberVm)
        // Paired with mAdapter.destroy in onPause, so each resume restarts what the previous pause
        // stopped.
        mAdapter.timeUp()
    }

    override fun onPause() {
        super.onPause()
        mAdapter.destroy()
        viewIndiana.pause()
        // Reports the elapsed time since the last onResume.
        EventCollectUtil.onEventTime(this, "points_store_view_time", System.currentTimeMillis() - mStartTime)
    }

    override fun onDestroy() {
        super.onDestroy()
        // viewIndiana receives destroy only here, while pause and resume follow every visible
        // period.
        viewIndiana.destroy()
    }
}
