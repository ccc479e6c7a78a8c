/*
 * Picks a view builder for each menu group by its module string. The five known module names go to
 * dedicated sub-factories, and every other group goes to the base class implementation. The
 * sub-factories are created lazily and kept on this instance, so repeated calls reuse the same
 * objects.
 */
package cn.welverex.tairan.index.adapter

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import cn.welverex.lzm.connector.menu.BaseMenuItemViewFactoryImpl
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.service.IndexVm
import cn.welverex.tairan.index.adapter.factory.TrActivityViewFactory
import cn.welverex.tairan.index.adapter.factory.TrEnterpriseViewFactory
import cn.welverex.tairan.index.adapter.factory.TrNewsViewFactory
import cn.welverex.tairan.index.adapter.factory.TrNoticeViewFactory
import cn.welverex.tairan.index.adapter.factory.TrPartitionViewFactory

/**
 * 菜单工厂实现
 */
class TrMenuItemViewFactoryImpl : BaseMenuItemViewFactoryImpl() {
    /**
     * Each sub-factory is built only on first use, so a group type that never appears costs no
     * instance.
     */
    private val trActivityViewFactory: TrActivityViewFactory by lazy { TrActivityViewFactory() }
    private val trPartitionViewFactory: TrPartitionViewFactory by lazy { TrPartitionViewFactory() }
    private val trEnterpriseViewFactory: TrEnterpriseViewFactory by lazy { TrEnterpriseViewFactory() }
    private val trNewsViewFactory: TrNewsViewFactory by lazy { TrNewsViewFactory() }
    private val trNoticeViewFactory: TrNoticeViewFactory by lazy { TrNoticeViewFactory() }

    /**
     * Returns the views for one group. As a suspend function, it must be called from a coroutine.
     */
    override suspend fun createItemViews(
        context: Context,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        menuGroup: MenuGroup,
    ): List<View> {
        // Matching is exact and case-sensitive: "NewsGroup" goes to the news factory, while
        // "newsGroup" falls through to the base class.
        when (menuGroup.groupModule) {
            "PartitionGroup" -> {
                //园区分组
                return trPartitionViewFactory.createItemViews(context, indexVm, owner, menuGroup)
            }

            "NewsGroup" -> {
                //新闻分组
                return trNewsViewFactory.createItemViews(context, indexVm, owner, menuGroup)
            }

            "EnterpriseGroup" -> {
                //企业分组
                return trEnterpriseViewFactory.createItemViews(context, indexVm, owner, menuGroup)
            }

            "ActivityGroup" -> {
                //活动分组
                return trActivityViewFactory.createItemViews(context, indexVm, owner, menuGroup)
            }

            "NoticeGroup" -> {
                //通知分组
                return trNoticeViewFactory.createItemViews(context, indexVm, owner, menuGroup)
            }
        }
        // Reached only when no branch above matched.
        return super.createItemViews(context, indexVm, owner, menuGroup)
    }
}
