/*
 * Drives an entrance-guard screen: it loads the guard status from EntranceVm and, when
 * authenticated, loads door data (LLingDoor), picks a building and fills the vpQrcode pager with a
 * FloorFragmentAdapter; otherwise it shows UnauthenPagerAdapter. In parallel a banner is
 * requested; a non-empty banner shows the advert card, while an empty or failed one falls back to
 * weather, whose code selects a raw video played by a MediaPlayer on surfaceView. The title text
 * opens ChooseBuildDialog when there is more than one building, and its callback re-runs
 * chooseBuild. mLLingDoor, floorAdapter and FloorStorage.selectedGroup are the shared state
 * linking these paths, and the screen is kept on and at full brightness while shown.
 */
package cn.welverex.lzm.entrance.ui.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import cn.welverex.lzm.common.data.ResourceState.Failure
import cn.welverex.lzm.common.data.ResourceState.Success
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.common.util.toDrawable
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.connector.util.EventPointModelUtil
import cn.welverex.lzm.connector.weather.WeatherVm
import cn.welverex.lzm.entrance.R
import cn.welverex.lzm.entrance.adapter.FloorFragmentAdapter
import cn.welverex.lzm.entrance.adapter.UnauthenPagerAdapter
import cn.welverex.lzm.entrance.dao.EntranceDbUtil
import cn.welverex.lzm.entrance.dialog.ChooseBuildDialog
import cn.welverex.lzm.entrance.entity.FloorInfo
import cn.welverex.lzm.entrance.entity.GuardStatus
import cn.welverex.lzm.entrance.entity.LLingDoor
import cn.welverex.lzm.entrance.ui.vm.EntranceVm
import cn.welverex.lzm.entrance.utils.FloorStorage
import cn.welverex.lzm.entrance.utils.ScreenUtil

import coil.api.load

import com.orhanobut.logger.Logger
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.android.synthetic.main.entrance_fragment_control.*

import java.io.IOException

import kotlin.math.abs

class EntranceGuardFragment : BaseFragment(R.layout.entrance_fragment_control), ViewPager.OnPageChangeListener, View.OnClickListener, SurfaceHolder.Callback {


    /**
     * Both ViewModels are scoped to this fragment and created on first access.
     */
    private val entranceVm by lazy { ViewModelProviders.of(this).get(EntranceVm::class.java) }
    private val weatherVm by lazy { ViewModelProviders.of(this).get(WeatherVm::class.java) }
    /**
     * Arrow drawable tinted with c11, appended to the title only when more than one building
     * exists; lazy so requireContext runs after attach.
     */
    private val moreDrawable by lazy {
        R.drawable.svg_down_more.toDrawable(requireContext(), R.color.c11)
    }
    /**
     * Null while the unauthenticated pager is shown or before floors load; onPageSelected treats
     * null as "ignore this page change".
     */
    private var floorAdapter: FloorFragmentAdapter? = null
    /**
     * Time in milliseconds of the last event report; checkSendTime compares against it.
     */
    private var lastSendTime: Long = 0

    /**
     * Last guard status applied; loadGuardAuthInfo compares new results with it to decide whether
     * to refresh.
     */
    private var mStatus: GuardStatus? = null
    /**
     * Door data from the last successful floor load; cleared when the guard status is
     * unauthenticated or the floor load fails with code 34102.
     */
    internal var mLLingDoor: LLingDoor? = null
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Kept open while the player may read from it; closed before a new clip is opened and in
     * onDestroy.
     */
    private var mFileDescriptor: AssetFileDescriptor? = null
    private var mHideBackImgStatus = false
    /**
     * Brightness read in setup; restored whenever the fragment becomes invisible.
     */
    private var brightness = 0f
    internal lateinit var topBar: QMUITopBarWrapper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three views share onClick, which dispatches on the view id.
        ivInstructionsImg.setOnClickListener(this)
        tvInstructionsDes.setOnClickListener(this)
        ivAdvert.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Flag is cleared again in onPause, so the screen stays on only while this fragment is
        // resumed.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        // setup has just loaded the guard status on the first resume; later resumes reload it.
        if (!isFirstOnCreate) {
            loadGuardAuthInfo()
        }
        isFirstOnCreate = false
    }

    override fun onPause() {
        super.onPause()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Called by a pager host: becoming visible forces full brightness and reloads status and
     * banner; becoming hidden restores the brightness captured in setup.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            ScreenUtil.setScreenBrightness(activity, 1f)
            loadGuardAuthInfo()
            loadBanner(4)
        } else {
            ScreenUtil.setScreenBrightness(activity, brightness)
        }
    }

    override fun setup() {
        // Captured before anything changes the brightness so it can be restored later.
        brightness = ScreenUtil.getScreenBrightness(activity)
        arguments?.let {
            // Read before initTitleBar, which hides the back button when this is true.
            mHideBackImgStatus = it.getBoolean("hide_back")
        }
        initTitleBar()
        // floorAdapter is still null on first setup, so the pager stays empty until the guard
        // status arrives.
        vpQrcode.adapter = floorAdapter
        vpQrcode.offscreenPageLimit = 1
        // Gap of 20 pixels between pages.
        vpQrcode.pageMargin = 20
        vpQrcode.addOnPageChangeListener(this)

        loadGuardAuthInfo()
        loadBanner(4)

        initVideo()
    }

    /**
     * Builds the title bar by hand: a bold centered title capped at half the screen width, a back
     * button and a hidden right text, then wraps all three in QMUITopBarWrapper for later use.
     */
    private fun initTitleBar() {
        val activity = requireActivity() as BaseActivity
        val titleBar = requireView().findViewById<QMUITopBarLayout>(R.id.titleBar)

        //初始化中间区域
        val centerTextView = TextView(activity)
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        centerTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        centerTextView.text = activity.getString(R.string.entrance_guard)
        centerTextView.visibility = View.VISIBLE
        centerTextView.maxWidth = activity.getScreenWidth() / 2
        centerTextView.ellipsize = TextUtils.TruncateAt.END
        centerTextView.maxLines = 1
        centerTextView.setTextColor(ContextCompat.getColor(activity, R.color.c11))
        titleBar.setCenterView(centerTextView)

        //初始化左边返回按钮
        val leftBackImageButton = QMUIAlphaImageButton(activity)
        val leftBackParams = RelativeLayout.LayoutParams(activity.dp2px(40), activity.dp2px(40))
        leftBackParams.addRule(RelativeLayout.CENTER_VERTICAL)
        leftBackImageButton.layoutParams = leftBackParams
        leftBackImageButton.scaleType = ImageView.ScaleType.FIT_XY
        leftBackImageButton.setImageResource(R.mipmap.navigation_back_white)
        // Back finishes the whole host activity rather than popping this fragment.
        leftBackImageButton.setOnClickListener { activity.finish() }
        val padding = activity.dp2px(10)
        leftBackImageButton.setPadding(padding, padding, padding, padding)
        titleBar.addLeftView(leftBackImageButton, cn.welverex.lzm.common.R.id.left_back_icon)

        //初始化右边文字按钮
        val rightTextView = QMUIAlphaTextView(activity)
        rightTextView.setTextColor(ContextCompat.getColor(activity, cn.welverex.lzm.common.R.color.c1))
        rightTextView.text = ""
        // Right text is empty and hidden; it is still added so the wrapper receives all three
        // views.
        rightTextView.visibility = View.GONE
        rightTextView.setPadding(QMUIDisplayHelper.dp2px(activity, 20), 0, QMUIDisplayHelper.dp2px(activity, 15), 0)
        val rightTextParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL)
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        rightTextView.setOnClickListener { }
        titleBar.addRightView(rightTextView, cn.welverex.lzm.common.R.id.top_bar_right_text, rightTextParams)

        // Status-bar translucency failures are only printed, leaving the default bar in place.
        try {
            titleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.translucent))
            QMUIStatusBarHelper.translucent(activity, ContextCompat.getColor(activity, R.color.translucent))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        QMUIStatusBarHelper.setStatusBarLightMode(activity)

        topBar = QMUITopBarWrapper(leftBackImageButton, centerTextView, rightTextView, titleBar)
        with(topBar.centerTextView) {
            compoundDrawablePadding = requireContext().dp2px(5)
            // Title click does nothing without door data or with one building; otherwise any
            // dialog already shown under the same tag is removed first so only one instance
            // exists.
            setOnClickListener {
                mLLingDoor?.buildings?.let { buildings ->
                    if (buildings.size <= 1) {
                        return@setOnClickListener
                    }
                    val context = requireContext()
                    (context as? FragmentActivity)?.let {
                        val tag = ChooseBuildDialog::class.java.simpleName
                        (it.supportFragmentManager.findFragmentByTag(tag) as? ChooseBuildDialog)?.let { fragment ->
                            it.supportFragmentManager.beginTransaction().apply {
                                remove(fragment)
                                // Committed synchronously so the old dialog is gone before the new
                                // one is added under the same tag.
                                commitNowAllowingStateLoss()
                            }
                        }
                        ChooseBuildDialog().show(it.supportFragmentManager, tag, topBar.centerTextView, buildings) {
                            // After a choice, chooseBuild rebuilds the title and floor pages from
                            // the stored building name.
                            chooseBuild()
                        }
                    }
                }
            }
        }
        if (mHideBackImgStatus) {
            topBar.setLeftImageVisibility(View.GONE)
        }
    }

    /**
     * Creates the player once; the surface is attached in surfaceCreated, prepareAsync later
     * triggers start, and the first rendered frame fades the placeholder ivVideoBg from alpha 1 to
     * 0.
     */
    private fun initVideo() {
        surfaceView.holder.addCallback(this)
        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.setOnPreparedListener { it.start() }
        mMediaPlayer?.setOnInfoListener { player, i, i1 ->
            if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                animator.setTarget(ivVideoBg)
                animator.start()
            }
            // Returning false reports the info event as not handled.
            false
        }
        // Resizes the surface so the video covers the view at its own aspect ratio. Example: view
        // 1080x1920, video 1920x1080 gives widthRatio 0.5625 and heightRatio 1.778, so the surface
        // becomes 3413x1920 and the sides overflow the view.
        mMediaPlayer?.setOnVideoSizeChangedListener { mediaPlayer, i, i1 ->
            val videoWidth = mediaPlayer.videoWidth.toFloat()
            val videoHeight = mediaPlayer.videoHeight.toFloat()
            val viewWidth = surfaceView.measuredWidth.toFloat()
            val viewHeight = surfaceView.measuredHeight.toFloat()
            Logger.d(TAG, "videoWidth = $videoWidth")
            Logger.d(TAG, "videoHeight = $videoHeight")
            Logger.d(TAG, "viewWidth = $viewWidth")
            Logger.d(TAG, "viewHeight = $viewHeight")
            val widthRatio = viewWidth / videoWidth
            val heightRatio = viewHeight / videoHeight
            // Ratios within 0.1 of each other leave the surface size unchanged; e.g. view 1080x600
            // with video 1920x1080 differs by about 0.007.
            if (abs(widthRatio - heightRatio) > 0.1) {
                val params = surfaceView.layoutParams as ConstraintLayout.LayoutParams
                if (widthRatio > heightRatio) {
                    params.width = viewWidth.toInt()
                    params.height = (videoHeight * widthRatio).toInt()
                } else {
                    params.width = (videoWidth * heightRatio).toInt()
                    params.height = viewHeight.toInt()
                }
                surfaceView.layoutParams = params
            }
        }
    }

    /**
     * A successful non-empty banner list shows the advert card and background and is kept for
     * clicks; an empty list or failure hides them and loads weather instead. Only the first entry
     * is displayed.
     */
    private fun loadBanner(type: Int) {
        entranceVm.loadBanner(type).observe(this, Observer { data ->
            when (data.state) {
                Success -> {
                    if (data.data.isNullOrEmpty()) {
                        loadWeather()
                    } else {
                        ViewUtil.showView2(cvAdvert, true)
                        ViewUtil.showView(ivGuardBg, true)
                        bannerInfos = data.data
                        // Images are skipped if the fragment is no longer attached when the result
                        // arrives.
                        if (context != null) {
                            ivAdvert.loadRound(data.data!![0].imageUrl, 6)
                            ivGuardBg.load(data.data!![0].bgImageUrl)
                        }
                    }
                }
                Failure -> {
                    loadWeather()
                }
            }
        })
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Only the floor passes have groups; the unauthenticated page has none.
        val adapter = floorAdapter ?: return
        // Stores the newly shown floor's group so a later rebuild in showFloorView reselects it;
        // the indicator is 1-based.
        FloorStorage.selectedGroup = adapter.getCurrentGroup(position)?.groupId ?: return
        setIndicate(adapter.count, position + 1)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun loadWeather() {
        // Advert views are hidden before weather data replaces them.
        ViewUtil.showView2(cvAdvert, false)
        ViewUtil.showView(ivGuardBg, false)
        loadWeatherData()
    }

    /**
     * Null weather data hides the weather group and video; otherwise texts fall back to "--" when
     * empty and a clip chosen by the weather code is played. The old descriptor is closed before
     * the new one opens, and reset returns the player to idle so setDataSource is allowed on every
     * reload; prepareAsync ends in the prepared listener, which starts playback.
     */
    private fun loadWeatherData() {
        weatherVm.loadWeather().observe(this, Observer { data ->
            when (data.state) {
                Success -> {
                    if (data.data == null) {
                        groupTemp.visibility = View.GONE
                        surfaceView.visibility = View.GONE
                        ivVideoBg.visibility = View.GONE
                    } else {
                        groupTemp.visibility = View.VISIBLE
                        surfaceView.visibility = View.VISIBLE
                        ivVideoBg.visibility = View.VISIBLE

                        tvTemp.text = if (TextUtils.isEmpty(data.data!!.temperature)) "--" else data.data!!.temperature
                        tvLocation.text = if (TextUtils.isEmpty(data.data!!.city)) "--" else data.data!!.city
                        tvTempDes.text = if (TextUtils.isEmpty(data.data!!.weatherName)) "--" else data.data!!.weatherName
                        val weatherCode = data.data!!.weatherCode
                        mFileDescriptor?.close()
                        mFileDescriptor = resources.openRawResourceFd(getWeatherVideo(weatherCode))
                        try {
                            mMediaPlayer?.reset()
                            mMediaPlayer?.setDataSource(mFileDescriptor!!.fileDescriptor, mFileDescriptor!!.startOffset, mFileDescriptor!!.length)
                            mMediaPlayer?.prepareAsync()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }

                    }
                }
                Failure -> {
                    // On failure the temperature group and surface are hidden, but ivVideoBg keeps
                    // its current visibility.
                    groupTemp?.visibility = View.GONE
                    surfaceView?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Maps the weather code string to a raw clip. Empty, non-numeric or unmatched codes such as 39
     * or -1 keep lzm_tq_04; e.g. "15" falls in 13..19 and returns lzm_tq_07.
     */
    private fun getWeatherVideo(weatherCode: String): Int {
        var rawId = R.raw.lzm_tq_04
        if (!TextUtils.isEmpty(weatherCode)) {
            try {
                val code = weatherCode.toInt();
                when (code) {
                    0, 2 -> rawId = R.raw.lzm_tq_01
                    1, 3, 6, 8 -> {
                        rawId = R.raw.lzm_tq_02
                    }
                    4, 5, 7 -> {
                        rawId = R.raw.lzm_tq_03
                    }
                    9, in 26..38 -> {
                        rawId = R.raw.lzm_tq_04
                    }
                    10, 11 -> {
                        rawId = R.raw.lzm_tq_05
                    }
                    12 -> {
                        rawId = R.raw.lzm_tq_06
                    }
                    in 13..19 -> {
                        rawId = R.raw.lzm_tq_07
                    }
                    in 20..25 -> {
                        rawId = R.raw.lzm_tq_08
                    }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return rawId
    }

    /**
     * Null data or failure calls onGuardStatus with success false, which changes nothing. The
     * first status is always applied; later ones only when they differ from mStatus by GuardStatus
     * equality or are authenticated, so authenticated users reload floors every time while an
     * unchanged unauthenticated status leaves the pager alone.
     */
    private fun loadGuardAuthInfo() {
        entranceVm.getGuardStatus().observe(this, Observer {
            when (it.state) {
                Success -> {
                    if (it.data == null) {
                        onGuardStatus(false, null, null)
                        return@Observer
                    }
                    if (mStatus == null) {
                        mStatus = it.data
                        onGuardStatus(true, it.data, null)
                        return@Observer
                    }
                    if (mStatus != it.data || it.data!!.isAuthened) {
                        mStatus = it.data
                        onGuardStatus(true, it.data, null)
                    }
                }
                Failure -> {
                    onGuardStatus(false, null, it.message)
                }
            }
        })
    }

    /**
     * Allows at most one report per 3000 ms: with lastSendTime 10000, a call at 12500 returns
     * false and one at 13001 returns true and stores 13001.
     */
    private fun checkSendTime(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastSendTime > 3000) {
            lastSendTime = now
            return true
        }
        return false
    }

    /**
     * Success with door data shows the pager and selects a building; only failure code 34102 hides
     * it, with INVISIBLE keeping its layout space, while other failures leave the pager untouched.
     */
    private fun onFloorInfo(isSuccess: Boolean, lLingDoor: LLingDoor?, businessCode: Int, message: String?) {
        if (isSuccess && lLingDoor != null) {
            vpQrcode.visibility = View.VISIBLE
            chooseBuild()
            return
        }
        if (businessCode == 34102) {
            vpQrcode.visibility = View.INVISIBLE
        }
    }

    /**
     * Picks the building whose name equals the stored "last_choose_build_info", else the first
     * building, and uses its groupList, falling back to the door's own groupList when no building
     * is found. The chosen name is saved back, shown as the title, and the arrow is shown only for
     * more than one building.
     */
    internal fun chooseBuild() {
        mLLingDoor?.let { llingDoor ->
            val choosedBuild = SpAccessor.getString("last_choose_build_info", "")
            val choosedBuildModel = llingDoor.buildings?.firstOrNull { choosedBuild == it.buildingName } ?: llingDoor.buildings?.firstOrNull()
            val floorGroups = choosedBuildModel?.groupList ?: llingDoor.groupList
            choosedBuildModel?.let {
                SpAccessor.put("last_choose_build_info", it.buildingName)
                val centerTextView = topBar.centerTextView
                centerTextView.text = it.buildingName
                if ((llingDoor.buildings?.size ?: 0) > 1) {
                    centerTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, moreDrawable, null)
                } else {
                    centerTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
            }
            showFloorView(floorGroups)
        }
    }

    private fun showFloorView(floorInfos: List<FloorInfo>?) {
        // Null or empty floor lists return early, leaving the previous pager content in place.
        if (floorInfos.isNullOrEmpty()) {
            return
        }
        mLLingDoor?.let { llingDoor ->
            if (checkSendTime()) {
                EventPointModelUtil.loadEventPointReport(3038)
                EventPointModelUtil.loadIntegralAdd(3038, 80, 0, requireContext().dp2px(50), false)
            }
            if (floorInfos.size == 1) {
                //如果只有一个楼层，直接显示该楼层内容
                FloorStorage.selectedGroup = floorInfos[0].groupId
            } else {
                //选中的分组为 -3000 时默认选中第一个楼层
                if (FloorStorage.selectedGroup == -3000) {
                    FloorStorage.selectedGroup = floorInfos[0].groupId
                }
            }
            // A new adapter is built on every call, replacing the pager's pages.
            floorAdapter = FloorFragmentAdapter(childFragmentManager, llingDoor, floorInfos)
            vpQrcode.adapter = floorAdapter

            // Example: groups [7, 9, 12] with selectedGroup 9 give index 1 and indicator "2/3"; a
            // group not in the list gives -1 and falls back to position 0.
            val i = floorInfos.indexOfFirst { it.groupId == FloorStorage.selectedGroup }

            val selectPosition = if (i == -1) 0 else i
            setIndicate(floorInfos.size, selectPosition + 1)
            tvGuardIndicate.visibility = if (floorInfos.size > 1) View.VISIBLE else View.INVISIBLE
            // Posted so the item is set after the pager has taken the new adapter; skipped if the
            // activity is finishing, and without smooth scrolling.
            vpQrcode.post {
                if (activity?.isFinishing == false)
                    vpQrcode.setCurrentItem(selectPosition, false)
            }
        }
    }

    /**
     * Colors only the current number white, leaving "/count" in the view's own color: for "10/12"
     * the span covers characters 0 to 2.
     */
    private fun setIndicate(count: Int, current: Int) {
        val span = SpannableString("$current/$count")
        span.setSpan(ForegroundColorSpan(Color.WHITE), 0, current.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvGuardIndicate.text = span
    }

    /**
     * Success stores the door and passes code 200 to onFloorInfo; failure code 34102 also clears
     * the in-memory door and the copy kept by EntranceDbUtil.
     */
    private fun loadFloorInfo() {
        entranceVm.floorInfo.observe(this, Observer {
            when (it.state) {
                Success -> {
                    mLLingDoor = it.data
                    onFloorInfo(true, it.data, 200, null)
                }
                Failure -> {
                    if (it.code == 34102) {
                        //未授权
                        mLLingDoor = null
                        EntranceDbUtil.clearLLingDoor()
                    }
                    onFloorInfo(false, null, it.code, it.message)
                }
            }
        })
    }

    /**
     * Authenticated status starts the floor load; unauthenticated status switches the pager to
     * UnauthenPagerAdapter, nulls floorAdapter so onPageSelected ignores pages, hides the
     * indicator and resets the title without its arrow. success false does nothing.
     */
    private fun onGuardStatus(success: Boolean, status: GuardStatus?, msg: String?) {
        if (success && status != null) {
            if (status.isAuthened) {
                loadFloorInfo()
            } else {
                floorAdapter = null
                vpQrcode.adapter = UnauthenPagerAdapter(status)
                tvGuardIndicate.visibility = View.INVISIBLE
                mLLingDoor = null
                topBar.centerTextView.let {
                    it.setText(R.string.entrance_guard)
                    it.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivInstructionsImg, R.id.tvInstructionsDes -> {
                ARouterUtil.navigation(context, "/entrance/InstructionsActivity")
            }
            R.id.ivAdvert -> {
                // Advert clicks do nothing until a non-empty banner list has been stored; the
                // first entry is opened and reported.
                bannerInfos?.let {
                    val bean = it[0];
                    RouterJumpUtil.onBannerJump(activity as Context?, bean)
                    EventCollectUtil.onAdEvent(context, "access_index_ad", bean.id)
                }
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Logger.d(TAG, "$format $width $height")
        Logger.d(TAG, "surfaceChanged")
    }

    /**
     * Only logs; the player is neither stopped nor detached here.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Logger.d(TAG, "surfaceDestroyed")
    }

    /**
     * Video frames render only once this surface is handed to the player.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        val selection = holder.surface
        mMediaPlayer?.setSurface(selection)
    }

    /**
     * Fade-out of the video placeholder, started by the info listener on the first rendered frame.
     */
    private val animator by lazy { ObjectAnimator.ofFloat(ivVideoBg, "alpha", 1f, 0f) }

    override fun onDestroyView() {
        // Cancelled before the view goes away so the animation stops touching ivVideoBg.
        animator.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player lives with the fragment, not its view, so it is released here; the descriptor
        // is closed after the player is released.
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mFileDescriptor?.close()
        mFileDescriptor = null
    }

    /**
     * Last non-empty banner list; onClick opens entry 0.
     */
    private var bannerInfos: List<BannerInfoEntity>? = null
    /**
     * True until the first onResume, which sets it false.
     */
    private var isFirstOnCreate = true

    companion object {
        /**
         * Tag passed to Logger calls in this class.
         */
        val TAG = EntranceGuardFragment::class.java.simpleName
    }

}
