package cn.welverex.lzm.connector

import android.view.ViewGroup

import cn.welverex.lzm.connector.feat.FeatureConfigService
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.adapter.viewholder.MenuBaseViewHolder
import cn.welverex.lzm.connector.menu.bean.MenuBean

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The host app's hook, at "/host/IndexMenuViewHolderFactory": its feature config, its user-center
 * page, its Umeng key, and how the home page draws its menu sections.
 */
interface HostHelper : IProvider {
    fun getUmengKey(): String?

    fun featureConfigService(): FeatureConfigService

    fun userCenterRouterPath(): String

    /** Makes a menu group's item views. */
    fun menuItemViewFactory(): MenuItemViewFactory

    /** The view holder that shows a home-page section. */
    fun createMenuViewHolder(parent: ViewGroup, menu: MenuBean): MenuBaseViewHolder
}
