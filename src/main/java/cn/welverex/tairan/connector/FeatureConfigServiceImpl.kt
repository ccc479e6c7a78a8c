/*
 * Supplies the home screen's feature hooks through ARouter: it builds the banner adapter, fills
 * the notice strip and weather text from view-model LiveData, shows the message entrance with its
 * unread count, and queues forced push messages. The push queue is shared between receiveEventBus
 * and checkHasMorePushMessage, while onViewCreated arms a one-time reload of that queue from
 * PushServiceHelper. Calls are expected in the order onViewCreated then checkHasMorePushMessage,
 * and each check shows at most one queued message and removes it.
 */
package cn.welverex.tairan.connector

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.welverex.lzm.common.adapter.BannerViewHolder
import cn.welverex.lzm.common.adapter.ConnerBannerAdapter
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.listener.AppBarStateChangeListener
import cn.welverex.lzm.common.route.ConnectorPath
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.widget.DotImageView2
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.feat.FeatureConfigService
import cn.welverex.lzm.connector.getui.ForceNotifyActivity
import cn.welverex.lzm.connector.menu.bean.Notice
import cn.welverex.lzm.connector.menu.service.IndexVm
import cn.welverex.lzm.connector.push.PushServiceHelper
import cn.welverex.lzm.connector.push.entity.PushMessage
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.connector.weather.WeatherVm
import cn.welverex.tairan.R
import cn.welverex.tairan.index.adapter.factory.TrNoticeView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 特性配置
 */
@Route(path = ConnectorPath.FEATURE_CONFIG_SERVER)
class FeatureConfigServiceImpl : FeatureConfigService {

    /**
     * Set by onViewCreated and cleared at the end of each checkHasMorePushMessage, so the queue is
     * reloaded only on the first check after a view is created.
     */
    private var isFirstOnCreate: Boolean = false
    /**
     * Becomes true once a have_more_msg event arrives and is never reset here; after that, checks
     * stop reloading the queue and only the event refills it.
     */
    private var isReceiveHaveMoreMsg = false
    /**
     * Messages waiting to be shown one per check, filled by receiveEventBus or by the first check
     * after onViewCreated.
     */
    private var mPushMsgList: MutableList<PushMessage> = ArrayList()

    override fun init(context: Context?) {
    }

    override fun changeIndexFragmentStatusMode(activity: Activity, appBarStatus: AppBarStateChangeListener.State) {
        // Ignores appBarStatus and applies light status-bar mode whatever the app bar state is.
        QMUIStatusBarHelper.setStatusBarLightMode(activity)
    }

    override fun initIndexBanner(
        context: Context,
        banner: Banner<*, *>,
        bannerDatas: ArrayList<BannerInfoEntity>
    ): BannerAdapter<BannerInfoEntity, BannerViewHolder>? {

        val adapter = ConnerBannerAdapter(context, bannerDatas, 2)
        // The data argument is unused; the entity is read back from the adapter by position,
        // routed through RouterJumpUtil and logged as an ad event with its id.
        adapter.setOnBannerListener { data, position ->
            val entity = adapter.getData(position)
            RouterJumpUtil.onBannerJump(context, entity)
            EventCollectUtil.onAdEvent(context, "app_index_slide_ad", entity.id)
        }

        (banner as Banner<BannerInfoEntity, BannerAdapter<BannerInfoEntity, BannerViewHolder>>).setAdapter(adapter)
        banner.setIndicator(IndexBannerIndicator(context))
        return adapter
    }

    /**
     * @param useNet   是否使用网络数据
     * @param useCache 是否使用缓存(除网络数据外)
     */
    override fun initIndexNotice(
        context: Context,
        rootView: View,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        useNet: Boolean, useCache: Boolean
    ) {
        // Only Success results are handled; loading or failed states leave the notice view as it
        // is.
        indexVm.getNotices(useNet, useCache).observe(owner, Observer { t ->
            if (t.state == ResourceState.Success) {
                GlobalScope.launch {
                    val list = mutableListOf<Notice>()
                    val notice = t.data
                    // A null data map or a missing announcements key gives an empty list, which
                    // hides the notice view.
                    val announcements = notice?.get("announcements") ?: listOf()
                    list.addAll(announcements)
                    val viewNotice = getView<TrNoticeView>(rootView, R.id.viewNotice)
                    if (list.isNotEmpty()) {
                        viewNotice.initData(list)
                    } else {
                        // Visibility is changed on the main dispatcher because this block runs in
                        // a GlobalScope coroutine on a background dispatcher.
                        launch(Dispatchers.Main) {
                            viewNotice.setVisibility(View.GONE)
                        }
                    }
                }
            }
        })

    }

    override fun initIndexDotMessage(context: Context, rootView: View) {
        // Shows the message entrance and opens the message centre route on click; the badge count
        // is set separately by checkIndexMessage.
        val ivIndexMsgEntrance = getView<DotImageView2>(rootView, R.id.ivIndexMsgEntrance)
        ivIndexMsgEntrance.visibility = View.VISIBLE
        ivIndexMsgEntrance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouterUtil.navigation(context, "/user/MsgCenterActivity")
            }
        })
    }

    override fun checkIndexMessage(context: Context, rootView: View) {
        val ivIndexMsgEntrance = getView<DotImageView2>(rootView, R.id.ivIndexMsgEntrance)
        ivIndexMsgEntrance.visibility = View.VISIBLE
        // The count is read from PushServiceHelper.allUnreadCount at call time, so the badge only
        // changes when this method runs again.
        val count = PushServiceHelper.allUnreadCount
        ivIndexMsgEntrance.setTipsCount(count)
    }

    override fun initIndexWeather(context: Context, rootView: View, weatherVm: WeatherVm, owner: LifecycleOwner) {
        weatherVm.loadWeather().observe(owner, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    // A success without data hides the weather text, just as a failure does.
                    if (it.data == null) {
                        getView<TextView>(rootView, R.id.tvWeather).visibility = View.GONE
                        return@Observer
                    }
                    val tvWeather = getView<TextView>(rootView, R.id.tvWeather)
                    tvWeather.visibility = View.VISIBLE
                    val weather = it.data
                    weather?.let {
                        val sb = StringBuilder()
                        // Each missing part becomes --; for example, name Sunny with temperature
                        // 25 gives Sunny25℃, and an empty temperature gives Sunny--.
                        sb.append(if (TextUtils.isEmpty(weather.weatherName)) "--" else weather.weatherName)
                        sb.append(if (TextUtils.isEmpty(weather.temperature)) "--" else "${weather.temperature}℃")
                        tvWeather.setText(sb)
                    }

                }

                ResourceState.Failure -> {
                    getView<TextView>(rootView, R.id.tvWeather).visibility = View.GONE
                }
            }
        })
    }


    override fun hasGoodsRentAndGoodsRelease(): Boolean {
        return false
    }

    //首页强推推送
    override fun checkHasMorePushMessage(context: Context) {
        // Reloads from PushServiceHelper only when no have_more_msg event has been received and
        // this is the first check after onViewCreated; otherwise the existing queue is kept.
        if (!isReceiveHaveMoreMsg) {
            if (isFirstOnCreate) {
                mPushMsgList.clear()
                mPushMsgList.addAll(PushServiceHelper.getUnReadActEcMsg7DayLimit(3))
            }
        }

        if (mPushMsgList.size > 0) {
            // 每次只展示一条，展示后从待推列表中移除
            val iterator = mPushMsgList.iterator()
            while (iterator.hasNext()) {
                val pushMessage = iterator.next()
                iterator.remove()
                ForceNotifyActivity.getInstance(context, pushMessage)
                break
            }
        }
        // Cleared whether or not anything was shown, so later checks only drain what is left.
        isFirstOnCreate = false
    }

    override fun receiveEventBus(event: BaseEvent<Any?>) {
        // Replaces the queue with fresh unread messages and stops later checks from reloading it
        // themselves.
        if ("have_more_msg" == event.action) {
            isReceiveHaveMoreMsg = true
            mPushMsgList.clear()
            mPushMsgList.addAll(PushServiceHelper.getUnReadActEcMsg7DayLimit(3))
        }
    }

    /**
     * No top background switching is done here; both color hooks are left empty.
     */
    override fun resetTopBgColor(context: Context, rootView: View, dataList: List<BannerInfoEntity>, defaultColor: Int) {
    }


    override fun topBgColorSwitchListener(
        context: Context,
        ablIndex: AppBarLayout,
        banner: Banner<*, *>,
        rootView: View,
        dataList: List<BannerInfoEntity>
    ) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isFirstOnCreate = true
    }

    override fun hasMessageEntranceIndex(): Boolean {
        return true
    }

    override fun isTr(): Boolean {
        return true
    }

    override fun dynamicTabbar(): Boolean {
        return false
    }



}
