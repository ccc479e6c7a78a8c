/*
 * Shows a paged two-column grid of integral goods, with pull-to-refresh, load-more, a group picker
 * and two sort toggles. setup inflates the layout, gets MemberVm and calls initViews, which builds
 * the top bar, reads the group extras, wires the listeners and starts the first list and group
 * requests. Every change of group, sort or page updates mGroupId, mSortType or mPageNum and then
 * calls loadGoodsList. Its result reaches onIntegralGoodsList, which replaces or appends adapter
 * data and switches the empty view. Group data is fetched separately into mGoodsGroupList, which
 * showPopWindow needs before it can open the picker.
 */
package cn.welverex.lzm.member.ui.mall

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.getGson
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.widget.LzmRefreshHeader
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.adapter.IntegralGoodsAdapter
import cn.welverex.lzm.member.data.bean.IntegralGoodsEntity
import cn.welverex.lzm.member.data.bean.IntegralGoodsFromEnum
import cn.welverex.lzm.member.data.bean.IntegralGoodsGroupEntity
import cn.welverex.lzm.member.data.bean.ListResponse
import cn.welverex.lzm.member.ui.dialog.TypeSelectPopup
import cn.welverex.lzm.member.ui.vm.MemberVm

import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

@Route(path = MemberPath.MEMBER_INTEGRAL_GOODS_LIST)
class IntegralGoodsListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Intent extra keys that initViews reads to preselect a group and its label.
     */
    companion object {

        const val GROUP_NAME = "group_name"

        const val GROUP_ID = "group_id"

    }

    /**
     * Filled only by onIntegralGoodsGroup on success, and then its contents are replaced as a
     * whole; while it is empty, tapping the group selector refetches instead of opening the
     * picker.
     */
    private val mGoodsGroupList: ArrayList<IntegralGoodsGroupEntity> = ArrayList()

    private lateinit var memberVm: MemberVm

    private lateinit var mAdapter: IntegralGoodsAdapter

    /**
     * 1-based page sent with each list request; refresh, a group change and a sort change reset it
     * to 1.
     */
    private var mPageNum: Int = 1

    /**
     * Group id sent with every list request; a missing GROUP_ID extra leaves it at 0.
     */
    private var mGroupId: Int = 0

    /**
     * 商品排序：0为默认排序，11、12为热度排序，21、22为积分排序
     */
    private var mSortType: Int = 0

    /**
     * memberVm must be assigned before initViews, because initViews ends by calling loadGoodsList
     * and loadGoodsGroup, which use it.
     */
    override fun setup() {
        setContentView(R.layout.activity_integral_goods_list)
        memberVm = ViewModelProviders.of(this)[MemberVm::class.java]
        initViews()
    }

    /**
     * Depends on mAdapter, which initViews assigns; the adapter's timeUp and destroy calls are
     * paired across resume and pause.
     */
    override fun onResume() {
        super.onResume()
        mAdapter.timeUp()
    }

    override fun onPause() {
        super.onPause()
        mAdapter.destroy()
    }

    /**
     * Builds the top bar by hand, then wires the refresh layout, the sort and group buttons and
     * the grid, and fires both initial requests.
     */
    private fun initViews() {
        val toolBar = findViewById<QMUITopBarLayout>(R.id.toolBar)
        val titleTv = TextView(this)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleTv.text = getString(R.string.mine_goods_list)
        titleTv.visibility = View.VISIBLE
        // For example, a 1080 px wide screen caps the title at 540 px, and a longer title is cut
        // to one line with an ellipsis.
        titleTv.maxWidth = getScreenWidth(this) / 2
        titleTv.ellipsize = TextUtils.TruncateAt.END
        titleTv.maxLines = 1
        toolBar.setCenterView(titleTv)
        val backBtn = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backBtn.layoutParams = backParams
        backBtn.scaleType = ImageView.ScaleType.FIT_XY
        backBtn.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backBtn.setOnClickListener { finish() }
        // The 10 dp padding on each side of the 40 dp button leaves 20 dp for the image.
        val backPadding = dp2px(this, 10)
        backBtn.setPadding(backPadding, backPadding, backPadding, backPadding)
        toolBar.addLeftView(backBtn, cn.welverex.lzm.common.R.id.left_back_icon)
        val funBtn = QMUIAlphaTextView(this)
        funBtn.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        funBtn.text = ""
        funBtn.visibility = View.GONE
        funBtn.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val funParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        funParams.addRule(RelativeLayout.CENTER_VERTICAL)
        funBtn.gravity = Gravity.CENTER_VERTICAL
        funBtn.setOnClickListener { }
        toolBar.addRightView(funBtn, cn.welverex.lzm.common.R.id.top_bar_right_text, funParams)
        // If either colour call throws, the trace is printed and setup still goes on to set light
        // status bar mode.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backBtn, titleTv, funBtn, toolBar)
        val extra = intent.getStringExtra(GROUP_NAME)
        // When the name extra is null or empty, the fixed default label is shown instead.
        mGroupId = intent.getIntExtra(GROUP_ID, 0)
        findViewById<TextView>(R.id.tvAllGoods).text =
            if (extra.isNullOrEmpty()) "全部商品" else extra
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshHeader(
            LzmRefreshHeader(
                this
            )
        )
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshFooter(
            ClassicsFooter(
                this
            )
        )
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setHeaderHeight(110F)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always reloads from page 1 with the current group and sort, and
                // onIntegralGoodsList then replaces the adapter data.
                mPageNum = 1
                loadGoodsList()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; a failed request takes it back.
                mPageNum += 1
                loadGoodsList()
            }
        })
        findViewById<LinearLayout>(R.id.llAllGoods).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llHotSort).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llIntegralSort).setOnClickListener(this)
        mAdapter = IntegralGoodsAdapter(this, IntegralGoodsFromEnum.list)
        findViewById<RecyclerView>(R.id.rcv).adapter = mAdapter
        // A two-column grid.
        findViewById<RecyclerView>(R.id.rcv).layoutManager = GridLayoutManager(this, 2)
        // Groups are requested at start so that the first tap on the selector can usually open the
        // picker at once.
        loadGoodsList()
        loadGoodsGroup()
    }

    /**
     * Opens the group picker under llSelector; with no groups loaded yet it only starts another
     * group request, so the user must tap again.
     */
    private fun showPopWindow() {
        if (mGoodsGroupList.isNotEmpty()) {
            val typeSelectPopup = TypeSelectPopup(
                this,
                mGoodsGroupList,
                object : TypeSelectPopup.OnGroupIdListener {

                    override fun onGroupId(groupId: Int, groupName: String?) {
                        // Choosing the group already shown does nothing; a new group resets paging
                        // and replaces the list.
                        if (mGroupId != groupId) {
                            mGroupId = groupId
                            findViewById<TextView>(R.id.tvAllGoods).text = groupName
                            mPageNum = 1
                            loadGoodsList()
                        }
                    }
                })
            showAsDropDown(typeSelectPopup, findViewById<LinearLayout>(R.id.llSelector), 0, 0)
        } else {
            loadGoodsGroup()
        }
    }

    /**
     * From Android N on, the popup height is set to the screen height minus the anchor's visible
     * bottom edge, e.g. 1920 − 400 = 1520 px, so it fills the space below the anchor; older
     * versions keep the popup's own height.
     */
    private fun showAsDropDown(pw: PopupWindow, anchor: View, xoff: Int, yoff: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val visibleFrame = Rect()
            anchor.getGlobalVisibleRect(visibleFrame)
            val height = anchor.resources.displayMetrics.heightPixels - visibleFrame.bottom
            pw.height = height
            pw.showAsDropDown(anchor, xoff, yoff)
        } else {
            pw.showAsDropDown(anchor, xoff, yoff)
        }
    }

    /**
     * Each sort tap highlights its own label, resets the other to icon_top_down, and reloads page
     * 1.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llAllGoods -> {
                showPopWindow()
            }
            R.id.llHotSort -> {
                // The hot toggle alternates 11 and 12; coming from 0 or from any integral sort it
                // starts at 11.
                mSortType = when (mSortType) {
                    0 -> 11
                    11 -> 12
                    21 -> 11
                    22 -> 11
                    else -> 11
                }
                findViewById<TextView>(R.id.tvHotSort).setTextColor(
                    resources.getColor(
                        R.color.c4
                    )
                )
                // Which of the two icons shows depends only on whether the new value is 11 or 12.
                findViewById<ImageView>(R.id.ivHotSort).setImageResource(if (mSortType == 11) R.mipmap.icon_top_down_true else R.mipmap.icon_top_true_down)
                findViewById<TextView>(R.id.tvIntegralSort).setTextColor(
                    resources.getColor(
                        R.color.c6
                    )
                )
                findViewById<ImageView>(R.id.ivIntegralSort).setImageResource(R.mipmap.icon_top_down)
                mPageNum = 1
                loadGoodsList()
            }
            R.id.llIntegralSort -> {
                // The integral toggle alternates 21 and 22; coming from 0 or from any hot sort it
                // starts at 21.
                mSortType = when (mSortType) {
                    0 -> 21
                    11 -> 21
                    12 -> 21
                    21 -> 22
                    else -> 21
                }
                findViewById<TextView>(R.id.tvIntegralSort).setTextColor(
                    resources.getColor(
                        R.color.c4
                    )
                )
                findViewById<ImageView>(R.id.ivIntegralSort).setImageResource(if (mSortType == 21) R.mipmap.icon_top_down_true else R.mipmap.icon_top_true_down)
                findViewById<TextView>(R.id.tvHotSort).setTextColor(
                    resources.getColor(
                        R.color.c6
                    )
                )
                findViewById<ImageView>(R.id.ivHotSort).setImageResource(R.mipmap.icon_top_down)
                mPageNum = 1
                loadGoodsList()
            }
            else -> {
            }
        }
    }

    /**
     * Only Success is handled; other states leave mGoodsGroupList as it was.
     */
    private fun loadGoodsGroup() {
        memberVm.loadIntegralGoodsGroup().observe(this, Observer<Resource<Map<String, Any>>> { res ->
            when (res.state) {
                ResourceState.Success -> {
                    // The "groups" value arrives untyped inside a map, so it is serialized back to
                    // JSON and parsed with a TypeToken into typed group entities.
                    val list = getGson().fromJson<List<IntegralGoodsGroupEntity>>(
                        getGson().toJson(res.data!!["groups"]),
                        object : TypeToken<List<IntegralGoodsGroupEntity>>() {}.type
                    )
                    onIntegralGoodsGroup(true, list, "")
                }
                else -> {
                }
            }
        })
    }

    private fun loadGoodsList() {
        // Pages hold 20 items. Each call observes a new LiveData from the view model.
        memberVm.loadIntegralGoodsList(mGroupId, mSortType, mPageNum, 20).observe(this, Observer<Resource<ListResponse<IntegralGoodsEntity>>> { res ->
            when (res.state) {
                ResourceState.Success -> {
                    onIntegralGoodsList(true, res.data, res.message)
                }
                ResourceState.Failure -> {
                    // The page never drops below 1, so a failed first page or refresh stays on
                    // page 1.
                    if (mPageNum > 1) mPageNum--
                    onIntegralGoodsList(false, res.data, res.message)
                }
                else -> {
                }
            }
        })
    }

    /**
     * Called for success and failure alike, so the refresh and load-more spinners always stop.
     */
    private fun onIntegralGoodsList(
        success: Boolean,
        response: ListResponse<IntegralGoodsEntity>?,
        msg: String?
    ) {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        if (success && response != null) {
            // The page number reported by the response, not mPageNum, decides replace or append; a
            // successful response must carry a non-null list.
            if (response.pageNum <= 1) {
                mAdapter.refreshData(response.list!!)
            } else {
                mAdapter.addData(response.list!!)
            }
            // After a first-page replace the grid jumps back to the top, so a new sort or group is
            // shown from its first item.
            if (mAdapter.getDataList().isNotEmpty() && response.pageNum <= 1) {
                findViewById<RecyclerView>(R.id.rcv).scrollToPosition(0)
            }
        }
        // Visibility is recomputed from the adapter even on failure, so a failed load-more keeps
        // the items already shown visible.
        findViewById<RecyclerView>(R.id.rcv).visibility =
            if (mAdapter.getDataList().size > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvEmpty).visibility =
            if (mAdapter.getDataList().size > 0) View.GONE else View.VISIBLE
    }

    /**
     * On failure or a null list the previous groups are kept.
     */
    private fun onIntegralGoodsGroup(
        success: Boolean,
        list: List<IntegralGoodsGroupEntity>?,
        msg: String?
    ) {
        if (success && list != null) {
            mGoodsGroupList.clear()
            mGoodsGroupList.addAll(list)
        }

    }

}
