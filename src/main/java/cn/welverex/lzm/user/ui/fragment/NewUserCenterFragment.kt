package cn.welverex.lzm.user.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.ui.fragment.LateInitFragment
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.loadHeadImg
import cn.welverex.lzm.connector.common.lab.service.NotificationService
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.member.data.VipInfoEntity
import cn.welverex.lzm.connector.member.service.MemberInfoService
import cn.welverex.lzm.connector.member.util.VipLevelImgUtils
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.push.PushServiceHelper
import cn.welverex.lzm.connector.push.entity.DotChangedEvt
import cn.welverex.lzm.connector.user.ItemCompany
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.connector.widget.NickNameTextView
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.adapter.UserCenterMenuAdapter
import cn.welverex.lzm.user.dao.UserDbUtil
import cn.welverex.lzm.user.data.bean.IdentifyAuthenBean
import cn.welverex.lzm.user.data.bean.OrderNumBean
import cn.welverex.lzm.user.ui.vm.UserVm
import com.qmuiteam.qmui.alpha.QMUIAlphaFrameLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import kotlin.math.abs

/**
 * 个人中心
 *
 */
@Route(path = UserPath.USER_CENTER)
class NewUserCenterFragment : LateInitFragment() {

    companion object {
        //相机权限
        private const val CAMERA_PERMISSION = 1
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_center_layout_new

    override fun onResume() {
        super.onResume()
        // The light status bar is set on every resume so it is restored when the user returns to
        // this page.
        QMUIStatusBarHelper.setStatusBarLightMode(requireActivity())
    }

    override fun loadData() {
        // Content is shown at once, and the data then fills in as each request succeeds.
        showContent()
        initData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu starts loading as early as onCreate, before the view exists, allowing the cache
        // to be used.
        loadMenuData(true)
    }

    private val groupList = mutableListOf<MenuGroup>()///菜单组
    private val userVm by lazy {
        ViewModelProviders.of(this).get(UserVm::class.java)
    }

    override fun initView() {
        val setBtnView = view!!.findViewById<QMUIAlphaImageButton>(R.id.btnSetting)
        //跳转到“设置”页面
        setBtnView.onClick {
            ARouterUtil.navigation(it.context, UserPath.SETTINGS)
        }
        val btnMessage = view!!.findViewById<QMUIAlphaImageButton>(R.id.btnMessage)
        //跳转到“消息”页面
        btnMessage.onClick {
            ARouterUtil.navigation(requireActivity(), "/user/MsgCenterActivity")
        }

        //跳转到“积分商城”
        val layoutPointsMall = view!!.findViewById<QMUIAlphaFrameLayout>(R.id.layoutPointsMall)
        layoutPointsMall.onClick {
            ARouterUtil.navigation(
                activity,
                "/member/IntegralMallActivity",
                "into_type", false
            )
            EventCollectUtil.onEventCount(context, "user_points_store_entrance")
        }
        //点击积分值时触发积分标签的点击
        val tvIntegralValue = view!!.findViewById<TextView>(R.id.tvIntegralValue)
        tvIntegralValue.onClick {
            // This forwards to the key label's own click handler. If that label has no listener,
            // nothing happens.
            view!!.findViewById<TextView>(R.id.tvIntegralKey).performClick()
        }

        //点击“会员中心”跳转到“会员中心”页面
        val layoutMemberCenter = view!!.findViewById<QMUIAlphaFrameLayout>(R.id.layoutMemberCenter)
        layoutMemberCenter.onClick {
            ARouterUtil.navigation(
                activity,
                "/member/MemberCenterActivity"
            )
            EventCollectUtil.onEventCount(context, "member_center")
        }

        //跳转到“我的信息”页面
        val ivAvatar = view!!.findViewById<QMUIRadiusImageView>(R.id.ivAvatar)
        ivAvatar.onClick {
            ARouterUtil.navigation(activity, "/user/MyInfoActivity")
        }
        //点击跳转到“会员中心”
        val tvGoCheck = view!!.findViewById<View>(R.id.tvGoCheck)
        tvGoCheck.onClick {
            ARouterUtil.navigation(activity, "/member/MemberCenterActivity")
        }
        //点击跳转到“认证为企业会员”页面
        val tvCompanyName = view!!.findViewById<TextView>(R.id.tvCompanyName)
        tvCompanyName.onClick {
            ARouterUtil.navigation(activity, "/user/CompanyIdentifyActivity")
        }


        //扫一扫
        val scannerView = view!!.findViewById<QMUIAlphaImageButton>(R.id.btnScanner)
        scannerView.onClick {
            EventCollectUtil.onEventCount(context, "scan_qr_code_entrance")
            scanCode()
        }
        // 点击跳转到VIP权益
        val layoutMemberRight = view!!.findViewById<QMUIAlphaFrameLayout>(R.id.layoutMemberRight)
        layoutMemberRight.onClick {
            activity?.let {
                val postcard = ARouterUtil.aRouter.build("/member/VipBenefitActivity")
                postcard.withString("VIP_LEVEL", membershipLevel)
                postcard.navigation(it)
            }
        }

        view!!.findViewById<QMUIRadiusImageView>(R.id.ivAvatar).loadHeadImg(SpAccessor.getAvatar())

        //加载公司信息
        setCompanyInfo()
        //上报推送 id
        val notificationService = ARouterUtil.navigation("/push/NotificationService") as NotificationService?
        notificationService?.let {
            // The empty observer only subscribes so the report is carried out; its result is
            // ignored.
            userVm.reportCid(it.pushId).observe(this, Observer { })
        }


        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = menuAdapter

        initAvatar()
    }

    override fun resume() {
        // false skips the menu cache so every return to the page fetches fresh menus.
        initData(false)
        initAvatar()
    }

    //初始化头像
    private fun initAvatar() {
        //显示消息提示
        showMsgDot()
        //刷新头像
        view!!.findViewById<QMUIRadiusImageView>(R.id.ivAvatar).loadHeadImg(SpAccessor.getAvatar())
        //刷新昵称
        view!!.findViewById<NickNameTextView>(R.id.tvNickName).setName(SpAccessor.getUserName().orEmpty())
    }

    private fun initData(reload: Boolean) {
        //加载公司认证 状态
        loadCompanyStatus()
        //加载 后台站位信息
        loadUserCenterData()
        //加载菜单
        loadMenuData(reload)
    }

    /**
     * 加载用户中心数据
     */
    private fun loadUserCenterData() {
        //身份认证信息
        userVm.getIdentifyAuth().observe(this, Observer {
            if (it.state == ResourceState.Success) {
                onIdentityAuth(it.data)
            }
        })
        //订单信息
        userVm.getOrderNum().observe(this, Observer {
            if (it.state == ResourceState.Success) {
                onOrder(it.data)
            }
        })
        //会员信息
        val observeVipInfo = (ARouterUtil.navigation("/member/MemberInfoServiceImpl") as MemberInfoService?)?.getVipInfo()
        observeVipInfo?.observe(this, Observer {
            if (it.state == ResourceState.Success) {
                onVipInfo(it.data)
            }
        })
    }

    /**
     * 加载菜单数据
     *
     * @param reload
     */
    private fun loadMenuData(reload: Boolean) {
        // When reload is true the cached menu may be used. That happens on onCreate and the first
        // loadData, while resume() passes false.
        userVm.getUserCenterMenu(useCache = reload).observe(this, Observer {
            if (it.state == ResourceState.Success) {
                val list: List<MenuGroup>? = it.data?.get("list")
                onMenuData(list)
                // This runs after groupList has been refilled, so the adapter resets its state
                // against the new groups before redrawing.
                menuAdapter.clearSet()
                menuAdapter.notifyDataSetChanged()

            }
        })
    }

    /**
     * 刷新订单模块
     * @param orderNumBean OrderNumBean?
     */
    private fun onOrder(orderNumBean: OrderNumBean?) {
        menuAdapter.setOrderModel(orderNumBean)
    }

    /**
     * 刷新身份认证模块
     *
     * @param identityAuthenBean IdentifyAuthenBean?
     */
    private fun onIdentityAuth(identityAuthenBean: IdentifyAuthenBean?) {
        menuAdapter.setIdentityAuth(identityAuthenBean)
    }

    /**
     * 获取用户中心菜单数据
     *
     * @param list List<MenuGroup>?
     */
    private fun onMenuData(list: List<MenuGroup>?) {
        // A null or empty result keeps the previous groups. The caller still resets and redraws
        // the adapter afterwards.
        if (list == null || list.isEmpty()) {
            return
        }
        groupList.clear()
        groupList.addAll(list)
    }

    /**
     * 显示新消息小圆点
     */
    private fun showMsgDot() {
        val count: Int = PushServiceHelper.getAllUnreadCount()
        view!!.findViewById<QMUIRoundFrameLayout>(R.id.flMessageCount).visibility = if (count > 0) View.VISIBLE else View.GONE
        // Counts above 99 are shown as "99". A count of 0 hides the badge but still writes "0".
        view!!.findViewById<TextView>(R.id.tvMessageCount).text = if (count > 99) "99" else "$count"
        EventBus.getDefault().post(DotChangedEvt())//刷新tab消息提示
    }

    private var membershipLevel: String = ""

    /**
     * 显示会员信息
     *
     * @param vipInfoEntity VipInfoEntity?
     */
    private fun onVipInfo(vipInfoEntity: VipInfoEntity?) {
        vipInfoEntity ?: return
        // This value is read by the VIP benefits click handler. It stays "" until the first
        // successful VIP info arrives.
        membershipLevel = vipInfoEntity.membershipLevel
        //积分
        view!!.findViewById<TextView>(R.id.tvIntegralValue).text = "${vipInfoEntity.points}"
        //经验
        view!!.findViewById<TextView>(R.id.tvExpProcess).text = "当前成长值：${vipInfoEntity.experience}/${vipInfoEntity.integralMax}"
        // abs keeps the shown gap positive even when experience has passed integralMax. For
        // example, 120/100 shows 20.
        view!!.findViewById<TextView>(R.id.tvExpTip).text =
            "距离下一等级还需${abs(vipInfoEntity.integralMax - vipInfoEntity.experience)}成长值"

        //等级
        view!!.findViewById<ImageView>(R.id.ivVipLevel).setImageResource(
            VipLevelImgUtils.getVipLevelImg(vipInfoEntity.membershipLevel)
        )
        //成长值

        view!!.findViewById<QMUIRoundFrameLayout>(R.id.pbContent).layoutParams.width =
            (view!!.findViewById<QMUIRoundFrameLayout>(R.id.pbBg).measuredWidth * (vipInfoEntity.experience.toFloat() / vipInfoEntity.integralMax)).toInt()
    }

    /**
     * 加载公司认证状态
     */
    private fun loadCompanyStatus() {
        userVm
            .getCompanies()
            .observe(this, Observer {
                if (it.state == ResourceState.Success) {
                    showContent()
                    setCompanyInfo()
                }
            })
    }

    /**
     * 显示公司信息
     * 默认公司名
     */
    private fun setCompanyInfo() {
        var company = "您还没有加入公司"
        // Only a company marked default replaces the placeholder. If several are default, the last
        // one in the loaded order wins.
        for (com: ItemCompany in UserDbUtil.loadCompanies()) {
            if (com.isDefault()) {
                company = com.companyName
            }
        }
        view!!.findViewById<TextView>(R.id.tvCompanyName).text = company
    }

    //请求系统权限
    @AfterPermissionGranted(CAMERA_PERMISSION)
    override fun requestPermissions() {
        scanCode()
    }

    //扫描二维码
    private fun scanCode() {
        //获取相机权限
        val perms = arrayOf(Manifest.permission.CAMERA)
        // Without the camera permission, scanning does not open. Instead, the request is made and
        // the retry happens through the annotated method above.
        if (EasyPermissions.hasPermissions(requireContext(), *perms)) {
            val activity = activity
            ARouterUtil.navigation(activity, "/connector/scan_qr")
        } else {
            EasyPermissions.requestPermissions(
                this,
                "应用需要相机权限才能正常运行", CAMERA_PERMISSION, *perms
            )
        }
    }
    /**
     * groupList is declared above, so it is already built when this adapter receives it.
     * onMenuData only clears and refills that same list and never replaces it, so the list handed
     * over here stays the one being updated.
     */
    private val menuAdapter: UserCenterMenuAdapter = UserCenterMenuAdapter(groupList)

    override fun useEvent(): Boolean = true

    // 接收event
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent<Any>) {
        // This guard avoids touching view!! once the view is destroyed or before content is shown.
        // The number is refreshed and the badge is shown only when there are unread messages.
        if ("getui" == event.action && !onDestroyView && isShowContent()) {
            val count: Int = PushServiceHelper.getAllUnreadCount()
            val viewVisible =
                if (count > 0) View.VISIBLE else View.GONE
            view!!.findViewById<QMUIRoundFrameLayout>(R.id.flMessageCount).visibility = viewVisible
            view!!.findViewById<TextView>(R.id.tvMessageCount).text = if (count > 99) "99" else "$count"
        }
    }
}
