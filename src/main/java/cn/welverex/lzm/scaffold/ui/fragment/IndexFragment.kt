package cn.welverex.lzm.scaffold.ui.fragment

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.HostHelper
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.menu.bean.MenuBean
import cn.welverex.lzm.connector.menu.bean.convert
import cn.welverex.lzm.connector.menu.bean.getColumnNum
import cn.welverex.lzm.connector.menu.bean.getItemStyle
import cn.welverex.lzm.connector.menu.bean.getViewStyle
import cn.welverex.lzm.connector.menu.bean.getViewType
import cn.welverex.lzm.connector.menu.service.IndexVm
import cn.welverex.lzm.connector.weather.WeatherVm
import cn.welverex.lzm.scaffold.R

import kotlinx.android.synthetic.main.fragment_index.*
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home tab: banner, weather, notices and message entrance as the host's feature config draws
 * them, then the menu groups from the backend, each drawn by the host's menu factory. On each
 * return it shows the unread count and pops the pushes the host wants seen.
 */
class IndexFragment : BaseFragment(R.layout.fragment_index) {
    private val hostHelper by lazy { ARouterUtil.getARouter().navigation(HostHelper::class.java) }
    private val featureConfig by lazy { hostHelper.featureConfigService() }

    override fun useEvent() = true

    override fun setup() {
        val context = requireContext()
        val root = requireView()
        val owner = viewLifecycleOwner
        val indexVm = ViewModelProviders.of(this).get(IndexVm::class.java)
        featureConfig.onViewCreated(root, null)
        featureConfig.initIndexWeather(context, root, ViewModelProviders.of(this).get(WeatherVm::class.java), owner)
        featureConfig.initIndexNotice(context, root, indexVm, owner, true, false)
        if (featureConfig.hasMessageEntranceIndex()) featureConfig.initIndexDotMessage(context, root)

        indexVm.getBanners().observe(owner, Observer {
            if (it.state != ResourceState.Success) return@Observer
            val banners = ArrayList(it.data ?: listOf())
            featureConfig.initIndexBanner(context, banner, banners)
            featureConfig.resetTopBgColor(context, root, banners, ContextCompat.getColor(context, R.color.colorPrimary))
            featureConfig.topBgColorSwitchListener(context, ablIndex, banner, root, banners)
        })

        indexVm.getMenus().observe(owner, Observer {
            if (it.state != ResourceState.Success) return@Observer
            val groups = it.data ?: listOf()
            indexVm.viewModelScope.launch {
                val factory = hostHelper.menuItemViewFactory()
                // A group whose data can't be had shows nothing.
                val menus = groups.mapIndexed { position, group ->
                    val views = runCatching { factory.createItemViews(context, indexVm, owner, group) }.getOrDefault(listOf())
                    MenuBean(position, views, group.getViewType(views), title = group.groupName, columnNum = group.getColumnNum(),
                            groupModule = group.groupModule, itemStyle = group.getItemStyle(), viewStyle = group.getViewStyle())
                            .convert(context, group)
                }.filter { menu -> menu.viewList.isNotEmpty() }
                rvIndex.setMenus(menus) { parent, menu -> hostHelper.createMenuViewHolder(parent, menu) }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (featureConfig.hasMessageEntranceIndex()) featureConfig.checkIndexMessage(requireContext(), requireView())
        featureConfig.checkHasMorePushMessage(requireContext())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent<Any?>) = featureConfig.receiveEventBus(event)
}
