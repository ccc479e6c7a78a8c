/*
 * Declares a provider interface for home-screen features that can be found by route. Nearly every
 * method body passes its arguments unchanged to defaultImpl, a scaffold implementation looked up
 * through ARouterUtil each time it is read. An implementation therefore overrides only the
 * features it changes and inherits the rest from the default. It also provides a per-id view
 * lookup that stores weak references, along with a destroy hook that empties that map.
 */
package cn.welverex.lzm.connector.feat

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LifecycleOwner

import cn.welverex.lzm.common.adapter.BannerViewHolder
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.listener.AppBarStateChangeListener
import cn.welverex.lzm.common.route.ScaffoldPath
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.menu.service.IndexVm
import cn.welverex.lzm.connector.weather.WeatherVm

import com.alibaba.android.arouter.facade.template.IProvider
import com.google.android.material.appbar.AppBarLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import java.lang.ref.WeakReference

interface FeatureConfigService : IProvider {

    /**
     * Returns false unless overridden; unlike the other members, it never consults defaultImpl.
     */
    fun isTr(): Boolean = false

    // ------------ Index ----------

    val views: MutableMap<Int, WeakReference<View>>
        get() = mutableMapOf()

    fun destroy() {
        views.clear()
    }

    /**
     * Uses the stored view while its weak reference still holds one; otherwise it searches
     * rootView by id and stores a new weak reference. The cast to T is unchecked, so a wrong type
     * only fails where the caller uses the result.
     */
    fun <T : View> getView(rootView: View, viewId: Int): T {
        val view: View? = views[viewId]?.get() ?: (rootView.findViewById<View>(viewId)).apply {
            views[viewId] = WeakReference<View>(this)
        }
        return view as T
    }

    /**
     * 更换IndexFragment上方状态栏样式
     */
    fun changeIndexFragmentStatusMode(activity: Activity, appBarStatus: AppBarStateChangeListener.State) {
        // Passes activity and the app bar state straight on, so any styling per state comes from
        // the implementation that handles it.
        defaultImpl.changeIndexFragmentStatusMode(activity, appBarStatus)
    }

    /**
     * Index 顶部图标红点
     */
    fun initIndexDotMessage(context: Context, rootView: View) {
        defaultImpl.initIndexDotMessage(context, rootView)
    }

    /**
     * Index Banner
     */
    fun initIndexBanner(context: Context, banner: Banner<*, *>, bannerDatas: ArrayList<BannerInfoEntity>): BannerAdapter<BannerInfoEntity, BannerViewHolder>? {
        // Returns whatever adapter defaultImpl builds; the nullable type lets an implementation
        // return none.
        return defaultImpl.initIndexBanner(context, banner, bannerDatas)
    }

    /**
     * @param defaultColor 如果页面没有Banner或没设置Banner背景颜色，默认返回的背景色
     */
    fun resetTopBgColor(context: Context, rootView: View, dataList: List<BannerInfoEntity>, defaultColor: Int) {
        defaultImpl.resetTopBgColor(context, rootView, dataList, defaultColor)
    }

    /**
     * 监听滚动改变top顶部图片
     */
    fun topBgColorSwitchListener(context: Context, ablIndex: AppBarLayout, banner: Banner<*, *>, rootView: View, dataList: List<BannerInfoEntity>) {
        defaultImpl.topBgColorSwitchListener(context, ablIndex, banner, rootView, dataList)
    }

    /**
     * 是否有邻里商城，租赁，发布功能
     */
    fun hasGoodsRentAndGoodsRelease(): Boolean {
        // Like the two switches below, this answer comes from defaultImpl unless an implementation
        // overrides it.
        return defaultImpl.hasGoodsRentAndGoodsRelease()
    }

    /**
     * 是否首页有消息入口
     */
    fun hasMessageEntranceIndex(): Boolean {
        return defaultImpl.hasMessageEntranceIndex()
    }

    /**
     * 动态tab或固定
     */
    fun dynamicTabbar(): Boolean {
        return defaultImpl.dynamicTabbar()
    }

    /**
     * 公告栏
     *
     * @param useNet   使用网络数据
     * @param useCache 使用缓存数据
     */
    fun initIndexNotice(context: Context, rootView: View, indexVm: IndexVm, owner: LifecycleOwner, useNet: Boolean, useCache: Boolean) {
        // useNet and useCache are passed through exactly as given; how they combine is left to the
        // implementation that handles them.
        defaultImpl.initIndexNotice(context, rootView, indexVm, owner, useNet, useCache)
    }

    fun initIndexWeather(context: Context, rootView: View, weatherVm: WeatherVm, owner: LifecycleOwner) {
        defaultImpl.initIndexWeather(context, rootView, weatherVm, owner)
    }

    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        defaultImpl.onViewCreated(view, savedInstanceState)
    }

    /**
     * 检查是否有推送消息
     */
    fun checkHasMorePushMessage(context: Context) {
        defaultImpl.checkHasMorePushMessage(context)
    }

    /**
     * index 进行推送消息检查，展示消息红点+气泡引导
     */
    fun checkIndexMessage(context: Context, rootView: View) {
        defaultImpl.checkIndexMessage(context, rootView)
    }

    /**
     * Events reach here with their payload typed Any?, and the call forwards them to defaultImpl
     * unchanged.
     */
    fun receiveEventBus(event: BaseEvent<Any?>) {
        defaultImpl.receiveEventBus(event)
    }

}

/**
 * The scaffold's default implementation, to which the interface's bodies hand on.
 */
private val defaultImpl: FeatureConfigService
    get() = ARouterUtil.navigation(ScaffoldPath.FEATURE_CONFIG_SERVICE_DEFAULT_IMPL) as FeatureConfigService
