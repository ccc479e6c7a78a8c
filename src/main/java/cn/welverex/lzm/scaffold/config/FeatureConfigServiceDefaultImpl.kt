/*
 * Supplies the index screen's default feature settings. Most hooks are empty or return fixed
 * flags, while the rest wire up the banner adapter, status bar mode, weather title and top
 * background color. Two sources drive the top area. The AppBarLayout offset sets the mask alpha,
 * title color and menu list background, and banner paging blends the top gradient toward a
 * neighboring banner's bgColor. Each call to topBgColorSwitchListener adds both listeners again,
 * and the banner listener keeps its drag state in captured local variables.
 */
package cn.welverex.lzm.scaffold.config

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE

import cn.welverex.lzm.common.adapter.BannerViewHolder
import cn.welverex.lzm.common.adapter.CommonBannerAdapter
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.listener.AppBarStateChangeListener
import cn.welverex.lzm.common.route.ScaffoldPath
import cn.welverex.lzm.common.listener.AppBarStateChangeListener.State
import cn.welverex.lzm.common.listener.AppBarStateChangeListener.State.COLLAPSED
import cn.welverex.lzm.common.listener.AppBarStateChangeListener.State.EXPANDED
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.feat.FeatureConfigService
import cn.welverex.lzm.connector.menu.service.IndexVm
import cn.welverex.lzm.connector.menu.widget.MenuRecyclerView
import cn.welverex.lzm.connector.weather.WeatherVm
import cn.welverex.lzm.scaffold.R
import cn.welverex.lzm.scaffold.ui.widget.IndexTitleView
import cn.welverex.lzm.scaffold.ui.widget.IndexTopGradientView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener

import kotlin.math.abs

@Route(path = ScaffoldPath.FEATURE_CONFIG_SERVICE_DEFAULT_IMPL)
class FeatureConfigServiceDefaultImpl : FeatureConfigService {
  override fun init(context: Context) {
  }

  override fun dynamicTabbar(): Boolean {
    return true
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
  }

  override fun receiveEventBus(event: BaseEvent<Any?>) {
  }

  override fun initIndexBanner(
    context: Context, banner: Banner<*, *>, bannerDatas: ArrayList<BannerInfoEntity>
  ): BannerAdapter<BannerInfoEntity, BannerViewHolder> {
    val adapter = CommonBannerAdapter(bannerDatas, context, 8)
    adapter.setOnBannerListener(IndexBannerListener(adapter, context))
    // The banner is star-projected, so it must be cast before it can take the concrete adapter;
    // the cast is unchecked and assumes the banner really holds BannerInfoEntity data.
    @Suppress("UNCHECKED_CAST")
    (banner as Banner<BannerInfoEntity, BannerAdapter<BannerInfoEntity, BannerViewHolder>>).setAdapter(adapter)
    banner.setIndicator(RectangleIndicator(context))
    return adapter
  }

  override fun changeIndexFragmentStatusMode(
    activity: Activity,
    appBarStatus: AppBarStateChangeListener.State
  ) {
    // Only COLLAPSED switches to light mode; EXPANDED and every other state fall back to dark
    // mode.
    when (appBarStatus) {
      EXPANDED -> QMUIStatusBarHelper.setStatusBarDarkMode(activity)
      COLLAPSED -> QMUIStatusBarHelper.setStatusBarLightMode(activity)
      else -> QMUIStatusBarHelper.setStatusBarDarkMode(activity)
    }
  }

  override fun topBgColorSwitchListener(
    context: Context,
    ablIndex: AppBarLayout,
    banner: Banner<*, *>,
    rootView: View,
    dataList: List<BannerInfoEntity>
  ) {
    val rlBg: IndexTopGradientView = getView(rootView, R.id.rlBg)
    val flMask: FrameLayout = getView(rootView, R.id.flMask)
    val viewTitle: IndexTitleView = getView(rootView, R.id.viewTitle)
    val rvIndex: MenuRecyclerView = getView(rootView, R.id.rvIndex)
    // A value of 0 marks the start of a drag: fingerRight is decided only then and kept until the
    // page settles and this is reset.
    var lastOffsetPixels = 0
    var fingerRight = false
    val changeMask = { alpha: Float -> flMask.alpha = alpha }
    val changeTitle = { offset: Float -> viewTitle.changeColor(offset) }

    ablIndex.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
      // Starting at IDLE means the first fully expanded or fully collapsed offset applies its
      // styling once; repeated callbacks in the same state skip the restyling.
      private var mCurrentState = State.IDLE
      override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        mCurrentState = when {
          verticalOffset == 0 -> {
            //认为是展开的
            if (mCurrentState != State.EXPANDED) {
              rvIndex.setBackgroundResource(R.color.translucent)
              changeTitle(0f)
              changeMask(0f)
            }
            State.EXPANDED
          }
          // Reaching the full range counts as collapsed, e.g. offset -300 with totalScrollRange
          // 300.
          abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
            //折叠的
            if (mCurrentState != State.COLLAPSED) {
              rvIndex.setBackgroundResource(R.drawable.bg_home_rcv)
              changeTitle(1f)
              changeMask(1f)
            }
            State.COLLAPSED
          }
          else -> {
            //中间状态
            val offset = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            changeTitle(offset)
            changeMask(offset)
            // The list background is set only on entering the middle state from EXPANDED or
            // COLLAPSED, not on every scroll step.
            if (mCurrentState != State.IDLE) rvIndex.setBackgroundResource(R.drawable.bg_home_rcv)
            State.IDLE
          }
        }
      }
    })

    banner.addOnPageChangeListener(object : OnPageChangeListener {
      override fun onPageSelected(position: Int) {
      }

      override fun onPageScrolled(position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int) {
        // 拖动开始时根据偏移判断手指方向
        if (lastOffsetPixels == 0) fingerRight = positionOffset > 0.5f
        // When the first callback of a drag reports positionOffset above 0.5, the blend targets
        // page position with 1 - positionOffset. Otherwise it targets position + 1 with
        // positionOffset. For example, position 2 at 0.8 gives index 2 and offset 0.2, while
        // position 2 at 0.3 gives index 3 and offset 0.3.
        val index: Int
        val offset = if (fingerRight) {
          index = position
          1 - positionOffset
        } else {
          index = position + 1
          positionOffset
        }
        // Once this is non-zero, later callbacks in the same drag keep the direction chosen at its
        // start.
        lastOffsetPixels = positionOffsetPixels
        val size = dataList.size
        var nextPos = index
        // Wraps the target around for the looping banner: with size 4, index 4 maps to 0 and a
        // negative index maps to 3.
        if (index >= size) nextPos = 0
        if (index < 0) nextPos = size - 1
        val bgColor = dataList[nextPos].bgColor
        rlBg.changeColorOffset(bgColor, offset, position)
      }

      override fun onPageScrollStateChanged(state: Int) {
        when (state) {
          // Settling clears the drag marker so the next drag picks its direction afresh, and it
          // also clears the gradient's blend offset.
          SCROLL_STATE_IDLE -> {
            lastOffsetPixels = 0
            rlBg.resetOffset()
          }
        }
      }
    })
  }

  override fun resetTopBgColor(
    context: Context, rootView: View, dataList: List<BannerInfoEntity>, defaultColor: Int
  ) {
    val rlBg: IndexTopGradientView = getView(rootView, R.id.rlBg)
    // With no banners the gradient shows defaultColor at full offset, and resetOffset is not
    // called on this path.
    if (dataList.isEmpty()) {
      rlBg.changeColorOffset(defaultColor, 1f)
      return
    }
    // Otherwise the first banner's color is applied at full offset and the blend offset is then
    // cleared, matching the banner's starting page.
    val bgColor = dataList[0].bgColor
    rlBg.changeColorOffset(bgColor, 1f)
    rlBg.resetOffset()
  }

  override fun initIndexWeather(
    context: Context, rootView: View, weatherVm: WeatherVm, owner: LifecycleOwner
  ) {
    val viewTitle: IndexTitleView = getView(rootView, R.id.viewTitle)
    val liveData = weatherVm.loadWeather()
    // The observer is bound to owner's lifecycle and pushes weather results into the title view.
    liveData.observe(owner, IndexWeatherObserver(viewTitle))
  }

  override fun checkIndexMessage(context: Context, rootView: View) {
  }

  override fun initIndexDotMessage(context: Context, rootView: View) {
  }

  override fun initIndexNotice(
    context: Context,
    rootView: View,
    indexVm: IndexVm,
    owner: LifecycleOwner,
    useNet: Boolean,
    useCache: Boolean
  ) {
  }

  /**
   * Fixed flags: no message entrance on the index, and goods rent and release are enabled.
   */
  override fun hasMessageEntranceIndex() = false
  override fun hasGoodsRentAndGoodsRelease() = true
  override fun checkHasMorePushMessage(context: Context) {
  }
}
