/*
 * Shows a member center screen with the user's avatar, nickname, level badge, points, growth
 * value, sign-in streak, sign-in calendar and benefit list. setup builds the views and adapters
 * and registers this activity as the click listener for every tappable view. Each onResume asks
 * MemberVm for the center info; a successful result replaces mVipCenterInfoEntity, and
 * onUpdateVipInfo redraws everything from that one entity. A sign-in tap merges the sign-in result
 * into the same entity and redraws it. Other taps open screens by ARouter path, and onPause
 * reports how long the screen was visible.
 */
package cn.welverex.lzm.member.ui

import cn.welverex.lzm.common.route.MemberPath
import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.loadHeadImg
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.connector.member.util.setVipLevelImg
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.adapter.BenefitAdapter
import cn.welverex.lzm.member.adapter.SignAdapter
import cn.welverex.lzm.member.data.bean.BenefitEntity
import cn.welverex.lzm.member.data.bean.SignDetailInfoEntity
import cn.welverex.lzm.member.data.bean.SignInfoEntity
import cn.welverex.lzm.member.data.bean.VipCenterInfoEntity
import cn.welverex.lzm.member.ui.dialog.SignSuccessDialog
import cn.welverex.lzm.member.ui.dialog.VipErrorTipsDialog
import cn.welverex.lzm.member.ui.dialog.VipUpgradeTipsDialog
import cn.welverex.lzm.member.ui.vm.MemberVm

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_member_center.*


@Route(path = MemberPath.MEMBER_CENTER)
class MemberCenterActivity : BaseActivity(), View.OnClickListener {

    private lateinit var memberVm: MemberVm
    // Single source of truth for everything drawn; starts as an empty entity until the first
    // successful load replaces it.
    private var mVipCenterInfoEntity: VipCenterInfoEntity = VipCenterInfoEntity()
    private lateinit var mSignAdapter: SignAdapter
    // Backing list shared with mSignAdapter, so it is cleared and refilled in place rather than
    // reassigned.
    private var mSignList: MutableList<SignInfoEntity> = mutableListOf()
    private lateinit var mBenefitAdapter: BenefitAdapter
    // Backing list shared with mBenefitAdapter; refilled in place for the same reason as
    // mSignList.
    private var mBenefitList: MutableList<BenefitEntity> = mutableListOf()
    // Set in onResume and read in onPause to measure time spent on the screen.
    private var mStartTime: Long = 0
    // When true, tapping the points mall entry closes this screen instead of opening the mall.
    private var isFinish: Boolean = false

    override fun setup() {
        setContentView(R.layout.activity_member_center)
        memberVm = ViewModelProviders.of(this).get(MemberVm::class.java)


        // Defaults to false when the launching intent has no "into_type" extra.
        isFinish = intent.getBooleanExtra("into_type", false)

        initTitleBar(getString(R.string.mine_vip_center))

        loadHeadImg(ivAvatar, SpAccessor.getAvatar())
        tvNickName.setName(SpAccessor.getUserName())

        mSignAdapter = SignAdapter(this, mSignList)
        // Sign-in days are laid out five per row.
        rcvSignDay.layoutManager = GridLayoutManager(this, 5)
        rcvSignDay.adapter = mSignAdapter

        mBenefitAdapter = BenefitAdapter(this, mBenefitList)
        rcvMyBenefit.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcvMyBenefit.adapter = mBenefitAdapter

        ivAvatar.setOnClickListener(this)
        tvNickName.setOnClickListener(this)
        tvIntegralKey.setOnClickListener(this)
        tvIntegralValue.setOnClickListener(this)
        tvGrowthKey.setOnClickListener(this)
        tvGrowthValue.setOnClickListener(this)
        tvEarnIntegral.setOnClickListener(this)
        tvUpGrowth.setOnClickListener(this)
        tvSigning.setOnClickListener(this)
        tvIntegralMall.setOnClickListener(this)

        tvVip.setOnClickListener(this)
        tvBenefitMore.setOnClickListener(this)


        // The loading indicator is hidden in onVipCenterInfo, which runs only when a Success
        // result arrives.
        progressBar.show()
    }

    private fun initTitleBar(title: String) {
        val centerView = TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = title
            visibility = View.VISIBLE
            // Capped at half the screen width and ellipsized at the end, so a long title stays on
            // one line.
            maxWidth = getScreenWidth(this@MemberCenterActivity) / 2
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(ContextCompat.getColor(this@MemberCenterActivity, R.color.c11))
        }
        toolBar.setCenterView(centerView)
        val backButton = QMUIAlphaImageButton(this).apply {
            layoutParams = RelativeLayout.LayoutParams(dp2px(this@MemberCenterActivity, 40),
                    dp2px(this@MemberCenterActivity, 40)).apply { addRule(RelativeLayout.CENTER_VERTICAL) }
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.mipmap.navigation_back_white)
            setOnClickListener { onBackPressed() }
            // A 10dp padding on every side inside the 40dp square shrinks the back icon's drawn
            // area.
            dp2px(this@MemberCenterActivity, 10).apply {
                setPadding(this, this, this, this)
            }
        }
        toolBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)
        val rightTextParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
                .apply { addRule(RelativeLayout.CENTER_VERTICAL) }
        val rightTextView = QMUIAlphaTextView(this).apply {
            setTextColor(ContextCompat.getColor(this@MemberCenterActivity, cn.welverex.lzm.common.R.color.c1))
            this.text = getString(R.string.mine_vip_level_des)
            visibility = View.VISIBLE
            setPadding(QMUIDisplayHelper.dp2px(this@MemberCenterActivity, 20), 0, QMUIDisplayHelper.dp2px(this@MemberCenterActivity, 15), 0)
            gravity = Gravity.CENTER_VERTICAL
            setOnClickListener {
                // Opens the membership level explanation page in the web view route, passing a
                // WebParam whose URL is built from the url_project_name string resource.
                if (this@MemberCenterActivity != null) {
                    ARouterUtil.getARouter().build("/web/WebViewActivity")
                            .withSerializable("web_param", WebParam("https://static-pages.example/clause/${getString(R.string.url_project_name)}-membership-level.html",
                                    "", true, "会员等级说明", false, false)).navigation(this@MemberCenterActivity)
                }
            }
        }
        toolBar.addRightView(rightTextView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightTextParams)
        // Any exception from setting the deep blue bar and translucent status bar is only printed,
        // so setup continues.
        try {
            toolBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDeepBlue))

            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.colorDeepBlue))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Applied after the translucent call, so the status bar uses light mode over the deep blue
        // background.
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        val wrapper = QMUITopBarWrapper(backButton, centerView, rightTextView, toolBar)
        wrapper.rightTextView.setTextColor(resources.getColor(R.color.c11))

    }

    override fun onResume() {
        super.onResume()

        mStartTime = System.currentTimeMillis()

        // Reloads on every resume so the values are fresh after returning from the task or mall
        // screens; non-Success states are ignored here.
        memberVm.loadVipCenterInfo("1,2,3,4").observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onVipCenterInfo(true, it.data, it.message)
                }
                else -> {
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()

        // Reports elapsed milliseconds since the matching onResume.
        EventCollectUtil.onEventTime(this, "member_center_view_time", System.currentTimeMillis() - mStartTime)
    }

    /**
     * 更新等级信息
     */
    private fun onUpdateVipInfo() {
        // Redraws every field from mVipCenterInfoEntity, so it is safe to call again after that
        // entity is changed in place.
        ivVipLevel.setVipLevelImg(mVipCenterInfoEntity.membershipLevel)
        tvIntegralValue.text = mVipCenterInfoEntity.points.toString()
        tvGrowthValue.text = mVipCenterInfoEntity.experience.toString()


        // For example, signTimes 7 gives "已经连续签到 7 天"; "到" is at index 5 and "天" at index 9, so
        // the 25dp size span covers indices 6 to 8, the number and its surrounding spaces.
        val continuousSign = String.format("已经连续签到 %s 天", mVipCenterInfoEntity.signTimes.toString())
        val signSpannable = SpannableString(continuousSign).apply {
            setSpan(AbsoluteSizeSpan(QMUIDisplayHelper.dpToPx(25)), this.indexOf("到") + 1, this.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        tvContinuousSign.text = signSpannable
        // An isSignedIn value of 0 means today is not yet signed; any other value shows the signed
        // label and disables the button.
        tvSigning.text = if (mVipCenterInfoEntity.isSignedIn == 0) "签到" else "已签到"
        tvSigning.isEnabled = mVipCenterInfoEntity.isSignedIn == 0

        mSignList.clear()
        mSignList.addAll(mVipCenterInfoEntity.signList)
        mSignAdapter.notifyDataSetChanged()

        mBenefitList.clear()
        mBenefitList.addAll(mVipCenterInfoEntity.interests)
        mBenefitAdapter.notifyDataSetChanged()
        // The whole benefit section is hidden when the entity has no interests.
        containerVipBenefit.visibility = if (mBenefitList.size > 0) View.VISIBLE else View.GONE

        if (mVipCenterInfoEntity.isLevelUp == 1) {
            // Cleared before showing the dialog, so a later redraw of the same entity, such as
            // after signing in, does not show the upgrade dialog again.
            mVipCenterInfoEntity.isLevelUp = 0
            var vipLevel = mVipCenterInfoEntity.membershipLevel
            if (vipLevel.isNullOrEmpty()) {
                // Falls back to "L" plus memberLevelId, so vipLevel is non-null when the dialog is
                // created.
                vipLevel = "L" + mVipCenterInfoEntity.memberLevelId
            }
            VipUpgradeTipsDialog(this, vipLevel!!).show()
        }
    }

    /**
     * 返回获取到的会员信息
     */
    private fun onVipCenterInfo(success: Boolean, vipCenterInfoEntity: VipCenterInfoEntity?, msg: String?) {
        // The progress indicator is hidden before the data check, so it also goes away when the
        // data is null.
        progressBar.hide()
        if (success && vipCenterInfoEntity != null) {
            // Stores the entity so that sign-in results and the more-benefits tap work from this
            // latest data.
            this.mVipCenterInfoEntity = vipCenterInfoEntity
            this@MemberCenterActivity.onUpdateVipInfo()
        }
    }

    /**
     * 返回签到结果
     */
    private fun onSignedResult(success: Boolean, signDetailInfoEntity: SignDetailInfoEntity?, code: Int, msg: String?) {
        if (success && signDetailInfoEntity != null) {

            // Merges the sign-in result into the stored entity instead of reloading it. Points are
            // increased by incrementPoints, while the sign list, signed flag and streak are
            // replaced.
            mVipCenterInfoEntity.apply {
                this.signList.clear()
                this.signList.addAll(signDetailInfoEntity.signList)
                this.isSignedIn = signDetailInfoEntity.isSignedIn
                this.signTimes = signDetailInfoEntity.signTimes
                this.points += signDetailInfoEntity.incrementPoints
            }

            //签到成功弹窗
            SignSuccessDialog(this@MemberCenterActivity, signDetailInfoEntity.incrementPoints).show()
            // Redraws after the merge so the calendar, streak, points and button state match the
            // new sign-in.
            onUpdateVipInfo()
        } else if (code == 60105) {
            // Runs only for a failure that carries code 60105; any other failure shows nothing.
            VipErrorTipsDialog(this).show()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            //头像/昵称
            R.id.ivAvatar, R.id.tvNickName -> ARouterUtil.navigation("/user/MyInfoActivity")
            //积分商城
            R.id.tvIntegralMall -> {
                // When isFinish is set, this screen closes instead of opening the mall.
                if (isFinish) {
                    finish()
                } else {
                    if (v.id == R.id.tvIntegralMall) {
                        EventCollectUtil.onEventCount(this@MemberCenterActivity, "member_points_store_entrance")
                    }
                    ARouterUtil.navigation("/member/IntegralMallActivity")
                }
            }
            //赚积分
            R.id.tvIntegralKey, R.id.tvIntegralValue, R.id.tvEarnIntegral ->
                ARouterUtil.getARouter().build("/member/ExperienceIntegralTaskActivity").withInt("VALUE_TYPE", 1).navigation(this)
            //赚成长值
            R.id.tvGrowthKey, R.id.tvGrowthValue, R.id.tvUpGrowth ->
                ARouterUtil.getARouter().build("/member/ExperienceIntegralTaskActivity").withInt("VALUE_TYPE", 2).navigation(this)
            //签到
            R.id.tvSigning -> {
                // Each tap starts a new sign-in request. Success and Failure results both go to
                // onSignedResult with the response code, and other states are ignored.
                memberVm.loadSignedResult().observe(this, Observer {
                    when (it.state) {
                        ResourceState.Success -> {
                            onSignedResult(true, it.data, it.code, it.message)
                        }
                        ResourceState.Failure -> {
                            onSignedResult(false, it.data, it.code, it.message)
                        }
                        else -> {
                        }
                    }
                })
            }
            R.id.tvVip -> {
                //vip权益
                ARouterUtil.navigation("/member/VipBenefitActivity")
                EventCollectUtil.onEventCount(this@MemberCenterActivity, "member_center_level")
            }
            R.id.tvBenefitMore -> {
                //更多权益
                ARouterUtil.getARouter().build("/member/VipBenefitActivity").apply {
                    // Passes an empty string when membershipLevel is null or empty, so the target
                    // screen always receives a non-null VIP_LEVEL.
                    withString("VIP_LEVEL", if (mVipCenterInfoEntity.membershipLevel
                                    .isNullOrEmpty()) "" else mVipCenterInfoEntity.membershipLevel!!)
                    navigation(this@MemberCenterActivity)
                }
                // The tap is counted after navigation starts, in the same way as the tvVip branch.
                EventCollectUtil.onEventCount(this@MemberCenterActivity, "member_center_rights")
            }
        }
    }
}
