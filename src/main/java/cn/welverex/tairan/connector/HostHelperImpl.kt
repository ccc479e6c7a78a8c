/*
 * Answers the shared host hooks with this app's parts: the Umeng key from BuildConfig, the
 * feature-config service found by route, the user-centre path, one lazily made menu item factory,
 * and the view holders for home-page menu sections. Choosing a holder inflates one of two layouts
 * and picks the class by a fixed precedence.
 */
package cn.welverex.tairan.connector

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.welverex.lzm.common.route.ConnectorPath
import cn.welverex.lzm.common.route.UserPath
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.HostHelper
import cn.welverex.lzm.connector.feat.FeatureConfigService
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.adapter.viewholder.MenuBaseViewHolder
import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.tairan.BuildConfig
import cn.welverex.tairan.R
import cn.welverex.tairan.index.adapter.TrMenuItemViewFactoryImpl
import cn.welverex.tairan.index.adapter.viewholder.TrMenuAreaActivityViewHolder
import cn.welverex.tairan.index.adapter.viewholder.TrMenuBannerViewHolder
import cn.welverex.tairan.index.adapter.viewholder.TrMenuEnterpriseViewHolder
import cn.welverex.tairan.index.adapter.viewholder.TrMenuFoldingViewHolder
import cn.welverex.tairan.index.adapter.viewholder.TrMenuOneChildViewHolder
import cn.welverex.tairan.index.adapter.viewholder.TrMenuPageHorizontalViewHolder
import cn.welverex.tairan.index.adapter.viewholder.TrMenuPageScrollViewHolder
import cn.welverex.tairan.index.adapter.viewholder.TrToolGroupViewHolder

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * This app's hook: its feature config, user centre, Umeng key and home-page menu drawing.
 */
@Route(path = "/host/IndexMenuViewHolderFactory")
class HostHelperImpl : HostHelper {
    /**
     * Created on first use and reused for every menuItemViewFactory call.
     */
    private val factory by lazy { TrMenuItemViewFactoryImpl() }

    override fun init(context: Context?) {}

    override fun getUmengKey(): String? = BuildConfig.UMENG_KEY

    /**
     * Looks the service up by route on every call; the cast throws if the route yields another
     * type.
     */
    override fun featureConfigService() = ARouterUtil.navigation(ConnectorPath.FEATURE_CONFIG_SERVER) as FeatureConfigService

    override fun userCenterRouterPath() = UserPath.USER_CENTER

    override fun menuItemViewFactory(): MenuItemViewFactory = factory

    /** By group first (activities, tools), then by how the section lays out its items (viewType). */
    override fun createMenuViewHolder(parent: ViewGroup, menu: MenuBean): MenuBaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Checked before the groups, so viewType 6 gets the banner layout and holder even in the
        // activity or tool group.
        if (menu.viewType == 6) return TrMenuBannerViewHolder(inflater.inflate(R.layout.tairan_item_menu_banner, parent, false))
        val view = inflater.inflate(R.layout.tairan_item_menu_common, parent, false)
        // Groups win over viewType: a tool-group menu with viewType 2 still gets
        // TrToolGroupViewHolder. Any unlisted viewType, such as 4, falls back to the folding
        // holder on the common layout.
        return when {
            menu.groupModule == MenuGroup.AREA_ACTIVITY_GROUP -> TrMenuAreaActivityViewHolder(view)
            menu.groupModule == MenuGroup.TOOL_GROUP -> TrToolGroupViewHolder(view)
            menu.viewType == 7 -> TrMenuEnterpriseViewHolder(view)
            menu.viewType == 5 -> TrMenuOneChildViewHolder(view)
            menu.viewType == 2 -> TrMenuPageHorizontalViewHolder(view)
            menu.viewType == 3 -> TrMenuPageScrollViewHolder(view)
            else -> TrMenuFoldingViewHolder(view)
        }
    }
}
