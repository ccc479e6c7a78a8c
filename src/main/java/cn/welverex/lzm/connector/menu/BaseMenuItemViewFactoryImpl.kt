/*
 * Chooses a view factory for each menu group by its module name and hands view creation to that
 * factory. A fixed map from module strings to factory instances decides the route, and a module
 * with no entry goes to the standard factory. The factories are lazy delegates, but building the
 * map reads each mapped one, so every mapped factory is created while this object is constructed;
 * the standard factory is created only when the first unmapped module arrives.
 */
package cn.welverex.lzm.connector.menu

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import cn.welverex.lzm.connector.menu.base.B2bServiceViewFactory
import cn.welverex.lzm.connector.menu.base.B2bServiceViewFactory2
import cn.welverex.lzm.connector.menu.base.BannerViewFactory
import cn.welverex.lzm.connector.menu.base.DiscoveryViewFactory
import cn.welverex.lzm.connector.menu.base.EnterpriseViewFactory
import cn.welverex.lzm.connector.menu.base.NewsViewFactory
import cn.welverex.lzm.connector.menu.base.NewsViewFactory2
import cn.welverex.lzm.connector.menu.base.NoticeViewFactory
import cn.welverex.lzm.connector.menu.base.NoticeViewFactory2
import cn.welverex.lzm.connector.menu.base.RecommendViewFactory
import cn.welverex.lzm.connector.menu.base.RecommendViewFactory2
import cn.welverex.lzm.connector.menu.base.StandardMenuItemViewFactory
import cn.welverex.lzm.connector.menu.base.UnionViewFactory
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.service.IndexVm

open class BaseMenuItemViewFactoryImpl : MenuItemViewFactory {
    private val standardViewFactory: StandardMenuItemViewFactory by lazy { StandardMenuItemViewFactory() }
    private val recommendViewFactory: RecommendViewFactory by lazy { RecommendViewFactory() }
    private val noticeViewFactory: NoticeViewFactory by lazy { NoticeViewFactory() }
    private val newsViewFactory: NewsViewFactory by lazy { NewsViewFactory() }
    /**
     * Both instances come from the same DiscoveryViewFactory class, and the GroupObj constant
     * passed in is the only thing that tells the discovery and activity factories apart.
     */
    private val discoveryViewFactory: DiscoveryViewFactory by lazy { DiscoveryViewFactory(GroupObj.DISCOVERY) }
    private val activityViewFactory: DiscoveryViewFactory by lazy { DiscoveryViewFactory(GroupObj.ACTIVITY) }
    private val b2bServiceViewFactory: B2bServiceViewFactory by lazy { B2bServiceViewFactory() }
    private val bannerViewFactory: BannerViewFactory by lazy { BannerViewFactory() }
    private val enterpriseViewFactory: EnterpriseViewFactory by lazy { EnterpriseViewFactory() }
    private val unionViewFactory: UnionViewFactory by lazy { UnionViewFactory() }
    private val recommendViewFactory2: RecommendViewFactory2 by lazy { RecommendViewFactory2() }
    private val noticeViewFactory2: NoticeViewFactory2 by lazy { NoticeViewFactory2() }
    private val b2bServiceViewFactory2: B2bServiceViewFactory2 by lazy { B2bServiceViewFactory2() }
    private val newsViewFactory2: NewsViewFactory2 by lazy { NewsViewFactory2() }

    // Group module name -> factory; modules not listed fall back to the standard factory
    private val factoryMap = mapOf(
            "RecommendGroup" to recommendViewFactory2,
            "NoticeGroup" to noticeViewFactory2,
            "NewsGroup" to newsViewFactory2,
            "DiscoveryGroup" to discoveryViewFactory,
            "ActivityGroup" to activityViewFactory,
            "B2BServiceGroup" to b2bServiceViewFactory2,
            "BannerGroup" to bannerViewFactory,
            "EnterpriseGroup" to enterpriseViewFactory,
            "UnionGroup" to unionViewFactory)

    /**
     * Forwards to the interface default, so the style is groupStyle divided by 100 in integer
     * division; the class is open, so a subclass can replace this.
     */
    override fun getItemStyle(menuGroup: MenuGroup): Int {
        return super.getItemStyle(menuGroup)
    }

    /**
     * The lookup is an exact, case-sensitive string match: "BannerGroup" goes to
     * bannerViewFactory, while "bannergroup" has no entry and reaches standardViewFactory.
     * createItemViews returns a non-null list, so the fallback runs only when the map has no
     * entry, and an empty list from a mapped factory is returned as it is.
     */
    override suspend fun createItemViews(context: Context, indexVm: IndexVm, owner: LifecycleOwner, menuGroup: MenuGroup): List<View> {
        return factoryMap[menuGroup.groupModule]?.createItemViews(context, indexVm, owner, menuGroup)
                ?: standardViewFactory.createItemViews(context, indexVm, owner, menuGroup)
    }

    /**
     * The body is empty, so a refresh request leaves every held factory instance unchanged.
     */
    override fun refresh() {

    }
}
