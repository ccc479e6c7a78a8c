/*
 * Shows the member's VIP levels as a horizontal card carousel, with the benefits of the selected
 * level in a paged list and a line telling how much growth value that level still needs. setup
 * builds the views and asks the view model for the summary of all levels. When that arrives,
 * onVipBenefitTotalInfo fills the carousel, picks the level named by the launching intent and
 * shows that level's benefits. Changing the carousel page replaces the benefit list. Pulling up
 * loads further pages for the level in mLevelId, and a generation counter discards responses that
 * belong to a level no longer shown.
 */
package cn.welverex.lzm.member.ui

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.adapter.Benefit2Adapter
import cn.welverex.lzm.member.adapter.VipBenefitAdapter
import cn.welverex.lzm.member.data.bean.BenefitEntity
import cn.welverex.lzm.member.data.bean.ListResponse
import cn.welverex.lzm.member.data.bean.VipBenefitInfoEntity
import cn.welverex.lzm.member.data.bean.VipBenefitTotalEntity
import cn.welverex.lzm.member.ui.vm.MemberVm
import cn.welverex.lzm.member.widget.BannerLayoutManager
import cn.welverex.lzm.member.widget.CenterSnapHelper

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_vip_benefit.*

@Route(path = MemberPath.MEMBER_VIP_BENEFIT)
class VipBenefitActivity : BaseActivity() {

    // Set in onResume and read in onPause to report how long the screen was in the foreground.
    private var mStartTime = 0L

    companion object {
        /**
         * Page size for the load-more requests.
         */
        const val PAGE_SIZE = 10
    }

    private lateinit var memberVm: MemberVm
    override fun setup() {
        setContentView(R.layout.activity_vip_benefit)
        memberVm = ViewModelProviders.of(this).get(MemberVm::class.java)
        initViews()
    }

    // Page number last asked for. It starts at 1 because the first page comes from the level's
    // interests in the summary, so the first pull asks for page 2.
    var mPageNum = 1
    // Raised on every page change. A load-more callback compares it with the value it captured to
    // tell whether its level is still shown.
    private var mLoadGeneration = 0
    private lateinit var mVipBenefitAdapter: VipBenefitAdapter
    // Backing list handed by reference to the carousel adapter, so it is filled in place and the
    // adapter is then notified.
    private val mVipLevelData: MutableList<VipBenefitInfoEntity> = mutableListOf()

    private lateinit var mBenefitAdapter: Benefit2Adapter
    // Backing list of Benefit2Adapter. It is cleared and refilled in place on a level change and
    // appended to by load-more.
    private var mBenefitData: MutableList<BenefitEntity> = mutableListOf()

    fun initViews() {
        toolBar.apply {
            var title = TextView(this@VipBenefitActivity).apply {
                textSize = 18f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                text = getString(R.string.mine_vip_benefit)
                visibility = View.VISIBLE
                // Caps the title at half the screen width, so a long title ends with an ellipsis
                // instead of crowding the side buttons.
                maxWidth = getScreenWidth(this@VipBenefitActivity) / 2
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
            }
            setCenterView(title)

            val mImgBack = QMUIAlphaImageButton(this@VipBenefitActivity).apply {
                val params = RelativeLayout.LayoutParams(dp2px(this@VipBenefitActivity, 40),
                        dp2px(this@VipBenefitActivity, 40))
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                layoutParams = params
                scaleType = ImageView.ScaleType.FIT_XY
                setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
                setOnClickListener { finish() }
                val p = dp2px(this@VipBenefitActivity, 10)
                setPadding(p, p, p, p)
            }
            addLeftView(mImgBack, cn.welverex.lzm.common.R.id.left_back_icon)

            val mBtnRight = QMUIAlphaTextView(this@VipBenefitActivity).apply {
                setTextColor(ContextCompat.getColor(this@VipBenefitActivity, cn.welverex.lzm.common.R.color.c1))
                text = getString(R.string.mine_receive_record)
                visibility = View.VISIBLE
                setPadding(QMUIDisplayHelper.dp2px(this@VipBenefitActivity, 20), 0, QMUIDisplayHelper.dp2px(this@VipBenefitActivity, 15), 0)

                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        ARouterUtil.navigation(this@VipBenefitActivity, "/member/BenefitReceiveRecordActivity")
                    }

                })
                addRightView(this, cn.welverex.lzm.common.R.id.top_bar_right_text, params)
            }

            // If setting the bar or status bar colour throws, only the stack trace is printed and
            // the rest of the bar setup goes on.
            try {
                setBackgroundColor(ContextCompat.getColor(this@VipBenefitActivity, cn.welverex.lzm.common.R.color.c11))
                QMUIStatusBarHelper.translucent(this@VipBenefitActivity, ContextCompat.getColor(this@VipBenefitActivity, cn.welverex.lzm.common.R.color.c11))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            QMUIStatusBarHelper.setStatusBarLightMode(this@VipBenefitActivity)
            val mTopBarWrapper = QMUITopBarWrapper(mImgBack, title, mBtnRight, this)
            mTopBarWrapper.rightTextView.setTextColor(this@VipBenefitActivity.resources.getColor(R.color.c4))
        }
        // With no extra this is null, the level search in onVipBenefitTotalInfo is skipped and the
        // first level stays selected.
        mVipLevel = intent.getStringExtra("VIP_LEVEL")

        rcvBenefit.layoutManager = LinearLayoutManager(this)
        mBenefitAdapter = Benefit2Adapter(this, mBenefitData)
        rcvBenefit.adapter = mBenefitAdapter

        val layoutParams = rcvIv.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The carousel height follows the screen width: on a 1080 px wide screen 1080 × 0.84 × 0.6
        // = 544.32, truncated to 544, plus 10 dp in pixels.
        layoutParams.height = (QMUIDisplayHelper.getScreenWidth(this) * 0.84 * 0.6).toInt() + QMUIDisplayHelper.dpToPx(10)
        rcvIv.layoutParams = layoutParams
        mVipBenefitAdapter = VipBenefitAdapter(this@VipBenefitActivity, mVipLevelData)
        val manager = BannerLayoutManager(this, RecyclerView.HORIZONTAL)
        manager.setOnPageChangeListener(object : BannerLayoutManager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // Fires when the carousel settles on a new card. It resets paging to page 1 and shows
            // that level's first-page interests from the summary.
            override fun onPageSelected(position: Int) {
                mPageNum = 1
                // Makes any load-more still in flight stale, so its result is not appended to the
                // new level's list.
                mLoadGeneration++
                smartRefreshLayout.setNoMoreData(false)
                mBenefitData.clear()
                mCurrentPosition = position
                mVipBenefitTotalEntity?.run {
                    // Guards against a position beyond the loaded levels, for example a page
                    // change before the summary has arrived, in which case the list stays empty.
                    if (membershipLevels.size > mCurrentPosition)
                        mBenefitData.addAll(mVipBenefitTotalEntity?.membershipLevels?.get(mCurrentPosition)?.interests!!)
                }
                mBenefitAdapter.notifyDataSetChanged()
                // Refreshes the empty view, tips and mLevelId for the new position. Later
                // load-more calls then ask for the right level.
                setVipDesBenefitTotal()
                lzmVipLevelView.scrollToPosition(position)
            }

        })

        manager.itemSpace = QMUIDisplayHelper.dpToPx(-30)
        manager.setCenterScale(1.17f)
        manager.setInfinite(false)
        rcvIv.layoutManager = manager
        rcvIv.adapter = mVipBenefitAdapter
        val snapHelper = CenterSnapHelper()
        snapHelper.attachToRecyclerView(rcvIv)
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(this))
        smartRefreshLayout.setOnLoadMoreListener {
            // The page is counted up before the request and counted back down if the request
            // fails.
            mPageNum++
            val generation = mLoadGeneration
            memberVm.loadVipBenefitList(mPageNum, PAGE_SIZE,
                    mLevelId, "1,2,3,4").observe(this@VipBenefitActivity, Observer {
                when (it.state) {
                    ResourceState.Success -> {
                        // A success that arrives after a level change is dropped, but the footer
                        // is still finished so its loading state ends.
                        if (generation == mLoadGeneration) {
                            onVipBenefitList(true, it.data, it.message)
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    ResourceState.Failure -> {
                        // On a stale failure mPageNum is not counted down, because the page change
                        // has already reset it to 1.
                        if (generation == mLoadGeneration) {
                            // The page was not had: the next pull asks for it again.
                            mPageNum--
                            onVipBenefitList(false, it.data, it.message)
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    else -> {
                    }
                }

            })
        }
        // Only a successful summary is handled. Any other state leaves the carousel and list
        // empty.
        memberVm.loadVipBenefitTotalInfo("1,2,3,4").observe(this@VipBenefitActivity, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onVipBenefitTotalInfo(true, it.data, it.message)
                }
                else -> {
                }
            }

        })
    }


    // memberLevelId of the selected level, set in setVipDesBenefitTotal and sent with each
    // load-more request. It is 1 until the summary has arrived.
    var mLevelId = 1
    private var mVipLevel: String? = "L1"
    private var mCurrentPosition = 0
    // Summary of all levels plus the member's experience. It is null until the first successful
    // load, and the tip and page-change code skip their work while it is null.
    private var mVipBenefitTotalEntity: VipBenefitTotalEntity? = null
    // Fills the carousel from the summary, passes the member's experience to the adapter and the
    // level view, and finds the position to show. It then loads that level's first-page benefits
    // and updates the tips.
    fun onVipBenefitTotalInfo(success: Boolean, t: VipBenefitTotalEntity?, msg: String?) {
        if (success && t != null) {
            mVipBenefitTotalEntity = t
            mVipBenefitAdapter.setCurrentExperience(mVipBenefitTotalEntity?.membershipInfo?.experience!!)
            mVipLevelData.addAll(mVipBenefitTotalEntity!!.membershipLevels)
            mVipBenefitAdapter.notifyDataSetChanged()
            lzmVipLevelView.setGrowthValue(mVipBenefitTotalEntity?.membershipInfo?.experience!!)
            if (null != mVipLevel) {
                // The first level whose membershipLevel equals the intent value wins. With no
                // match, mCurrentPosition keeps its value, which is 0 on the first load.
                for (i in 0 until mVipLevelData.size) {
                    if (mVipLevelData[i].membershipLevel == mVipLevel) {
                        mCurrentPosition = i
                        break
                    }
                }
            }
            mBenefitData.clear()
            mBenefitData.addAll(mVipBenefitTotalEntity?.membershipLevels!![mCurrentPosition].interests)
            mBenefitAdapter.notifyDataSetChanged()

            setVipDesBenefitTotal()
            // Position 0 is where the carousel already starts, so no scroll is needed.
            if (mCurrentPosition == 0) {
                return
            }
            rcvIv.run {
                // Posting waits until the carousel has laid out the new items. It then scrolls
                // both the carousel and the level view and refreshes the tips for the new
                // position.
                post {
                    rcvIv.scrollToPosition(mCurrentPosition)
                    lzmVipLevelView.scrollTo(mCurrentPosition)
                    setVipDesBenefitTotal()
                }
            }

        }
    }


    // Switches between the benefits header and the empty view, then records the selected level's
    // id. It sets the tip text by comparing the member's experience with the integralMin
    // thresholds, and writes the benefit count with the number enlarged.
    private fun setVipDesBenefitTotal() {
        groupTitle.visibility = if (mBenefitData.isNotEmpty()) View.VISIBLE else View.GONE
        tvEmpty.visibility = if (mBenefitData.isEmpty()) View.VISIBLE else View.GONE
        mVipBenefitTotalEntity?.run {
            if (membershipLevels.isNotEmpty()) {
                var smallVip = tvVipLevelTips


                try {
                    val levels = mVipBenefitTotalEntity?.membershipLevels!!
                    mLevelId = levels[mCurrentPosition].memberLevelId

                        // The last level has no upper threshold, so it is current once experience
                        // reaches its integralMin. Otherwise the shortfall is shown.
                        if (mCurrentPosition == levels.size - 1) {
                            //最高级
                            if (mVipBenefitTotalEntity?.membershipInfo?.experience!! < levels[mCurrentPosition].integralMin) {
                                smallVip.text = "还差${levels[mCurrentPosition].integralMin - mVipBenefitTotalEntity?.membershipInfo?.experience!!}成长值升级到${levels[mCurrentPosition].memberLevelName}"

                            } else {
                                smallVip.text = "当前等级"
                            }
                        } else {
                            // A middle level is current when integralMin ≤ experience < next
                            // level's integralMin. With thresholds 0, 100 and 500 and experience
                            // 250, position 1 is current, position 2 shows a shortfall of 250, and
                            // position 0 falls through to an empty tip.
                            if (levels[mCurrentPosition].integralMin
                                    <= mVipBenefitTotalEntity?.membershipInfo?.experience!! && levels[mCurrentPosition + 1].integralMin > mVipBenefitTotalEntity?.membershipInfo?.experience!!) {
                                smallVip.text = "当前等级"
                            } else {
                                //未达到
                                if (mVipBenefitTotalEntity?.membershipInfo?.experience!! < mVipBenefitTotalEntity?.membershipLevels!![mCurrentPosition].integralMin) {
                                    smallVip.text = "还差${mVipBenefitTotalEntity?.membershipLevels!![mCurrentPosition].integralMin - mVipBenefitTotalEntity?.membershipInfo?.experience!!}成长值升级到${mVipBenefitTotalEntity?.membershipLevels!![mCurrentPosition].memberLevelName}"
                                } else {
                                    smallVip.text = ""
                                }
                            }

                        }
                } catch (e: IndexOutOfBoundsException) {
                }
                var tips = String.format("达到该等级可享 %d 项会员权益", membershipLevels[mCurrentPosition].totalInterestNum)
                val tipsSpan = SpannableString(tips)
                val sizeSpan = AbsoluteSizeSpan(QMUIDisplayHelper.dpToPx(25))
                // The span runs from just after 享 up to 项. For a count of 12, 享 is at index 6 and
                // 项 at index 11, so indices 7 to 10 (" 12 ") are drawn at 25 dp.
                val start = 1 + tipsSpan.indexOf("享")
                val end = tipsSpan.indexOf("项")
                tipsSpan.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvBenefitNum.text = tipsSpan
            }
        }
    }

    // Handles one load-more response. The footer is always finished first, so a failure stops the
    // spinner without touching the list.
    fun onVipBenefitList(success: Boolean, t: ListResponse<BenefitEntity>?, msg: String?) {
        smartRefreshLayout.finishLoadMore()
        if (success && t != null) {
            mBenefitData.addAll(t.list!!)
            mBenefitAdapter.notifyDataSetChanged()
            // Marks the end once the returned page reaches the total page count, for example
            // pageNum 3 of pages 3, which blocks further pulls until a page change re-enables
            // them.
            smartRefreshLayout.setNoMoreData(t.pageNum >= t.pages)
        }
    }

    override fun onResume() {
        super.onResume()
        mStartTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Reports the milliseconds since the last onResume as this screen's view time.
        EventCollectUtil.onEventTime(this, "member_rights_view_time", System.currentTimeMillis() - mStartTime)
    }

}
