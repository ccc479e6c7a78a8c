/*
 * Collects a vehicle plate from a province picker, a letter picker and a text field, validates it
 * and stores it through CarPlateDbUtil, then queries either the parking fee or the member card
 * through ParkingVm and routes to the matching payment screen. Each result arrives as LiveData
 * observed by this activity. A shared LoadingDialog is shown before the fee and card queries and
 * closed on success or failure. When the plate field gains focus, previously stored plates are
 * offered in a SpinnerDialog. A banner loaded at startup, when tapped, leads through a location
 * permission request, a location fix and a URL lookup to a web view; the location listener is
 * removed once a fix is handled and again in onDestroy.
 */
package cn.welverex.lzm.parking.ui

import android.Manifest
import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.route.ParkingPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.CarPlateNumber
import cn.welverex.lzm.parking.bean.User
import cn.welverex.lzm.parking.dao.CarPlateDbUtil
import cn.welverex.lzm.parking.dialog.CommonAddressDialog
import cn.welverex.lzm.parking.dialog.CommonAlpDialog
import cn.welverex.lzm.parking.dialog.SpinnerDialog
import cn.welverex.lzm.parking.ui.vm.ParkingVm
import cn.welverex.lzm.parking.util.AllCapTransformationMethod

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_pay_carfare.*

import org.json.JSONObject

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 缴纳停车费用页面
 */
@Route(path = ParkingPath.PAY_CAR_FARE)
class PayCarFareActivity : BaseActivity(), View.OnFocusChangeListener, TextView.OnEditorActionListener,
    View.OnClickListener {


    /**
     * Snapshot of stored plates, re-read each time the plate field gains focus; the spinner's item
     * click indexes into this list, so it must match the list the dialog was shown with.
     */
    private var cars: List<CarPlateNumber>? = null
    private var dialog: SpinnerDialog? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Created in setup before any load call; every request below returns LiveData observed with
     * this activity as the owner.
     */
    private lateinit var parkingVm: ParkingVm
    /**
     * Stays null until the banner flow reaches getLocation, so the safe calls in showLocation and
     * onDestroy do nothing before then.
     */
    private var mLocationManager: LocationManager? = null

    companion object {
        const val REQ_PERMISSION = 17
    }

    override fun setup() {
        // The content view must be set first, because the synthetic references used below (topBar,
        // etCarPlate and the rest) resolve against this layout.
        setContentView(R.layout.activity_pay_carfare)

        loadingDialog =
            LoadingDialog(this, resources.getString(R.string.data_loading))

        parkingVm = ViewModelProviders.of(this).get(ParkingVm::class.java)

        val titleView = TextView(this)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.text = getString(R.string.title_activity_pay_car_fare)
        titleView.visibility = View.VISIBLE
        // The title is capped at half the screen width and ellipsized to one line, so a long title
        // cannot run into the back button or the history link.
        titleView.maxWidth = getScreenWidth(this) / 2
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 1
        topBar.setCenterView(titleView)

        val backButton = QMUIAlphaImageButton(this)
        val backParams = RelativeLayout.LayoutParams(dp2px(this, 40), dp2px(this, 40))
        backParams.addRule(RelativeLayout.CENTER_VERTICAL)
        backButton.layoutParams = backParams
        backButton.scaleType = ImageView.ScaleType.FIT_XY
        backButton.setImageResource(cn.welverex.lzm.common.R.mipmap.navigation_back_black)
        backButton.setOnClickListener { finish() }
        val backPadding = dp2px(this, 10)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        topBar.addLeftView(backButton, cn.welverex.lzm.common.R.id.left_back_icon)

        val historyView = QMUIAlphaTextView(this)
        historyView.setTextColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c1))
        historyView.text = getString(R.string.title_activity_pay_history)
        historyView.visibility = View.VISIBLE
        historyView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 15), 0)
        val historyParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        historyParams.addRule(RelativeLayout.CENTER_VERTICAL)
        historyView.gravity = Gravity.CENTER_VERTICAL
        historyView.setOnClickListener { jumpToPayHistory() }
        topBar.addRightView(historyView, cn.welverex.lzm.common.R.id.top_bar_right_text, historyParams)

        // A failure looking up the colour or making the bar translucent is only logged; the light
        // status bar mode below is still applied.
        try {
            topBar.setBackgroundColor(ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
            QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, cn.welverex.lzm.common.R.color.c11))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        QMUITopBarWrapper(backButton, titleView, historyView, topBar)

        initCarInfo()
        initListener()

        loadParkingAdv()
    }

    private fun initCarInfo() {
        // Restores the stored selected plate, if any; with none, the three fields keep their
        // layout defaults.
        val carPlateNumber = CarPlateDbUtil.findSelected()
        carPlateNumber?.let {
            tvProvince.text = it.province
            tvProvinceEn.text = it.abbreviation
            etCarPlate.setText(it.number)
        }
    }

    private fun initListener() {
        llPayCar.setOnClickListener(this)
        llVipCar.setOnClickListener(this)
        tvProvince.setOnClickListener(this)
        tvProvinceEn.setOnClickListener(this)
        tvHandleKnow.setOnClickListener(this)
        ivAdvertisement.setOnClickListener(this)
        etCarPlate.onFocusChangeListener = this
        // Later reads call toUpperCase() on the raw text, so the plate that is checked, saved and
        // sent is upper case whatever this transformation displays.
        etCarPlate.transformationMethod = AllCapTransformationMethod(true)
        etCarPlate.setOnEditorActionListener(this)
    }

    private fun loadParkingAdv() {
        parkingVm.loadParkingAdv().observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    val data = it.data
                    // The banner is shown only when the call succeeds with a body whose display
                    // flag is set and whose coverImg is non-empty; any other success hides it.
                    // Loading and other states leave the visibility unchanged.
                    if (data != null && data.display && !TextUtils.isEmpty(data.coverImg)) {
                        groupAdvertisement.visibility = View.VISIBLE
                        // If the image fails to load, the placeholder banner is shown while the
                        // group stays visible.
                        ivAdvertisement.loadRound(data.coverImg, 4) {
                            error(R.mipmap.placeholder_banner)
                        }
                    } else {
                        groupAdvertisement.visibility = View.GONE
                    }
                }
                ResourceState.Failure -> {
                    groupAdvertisement.visibility = View.GONE
                }
                else -> {
                }
            }
        })
    }

    /**
     * Validates the three plate fields and, when asked, stores the plate. For example, a province
     * and a letter with the number "12345" pass, while "1234" or an empty letter shows the
     * incomplete-plate dialog and returns false. Focus is cleared whatever the outcome.
     */
    private fun checkPlate(saveCarPlate: Boolean): Boolean {
        etCarPlate.clearFocus()
        val result = true
        val province = tvProvince.text.toString()
        val provinceEn = tvProvinceEn.text.toString()
        val carPlate = etCarPlate.text.toString().toUpperCase()
        // The length is measured on the untrimmed text, so surrounding spaces count toward the
        // five characters.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(provinceEn) || carPlate.length < 5) {
            TipManager.showDialog(
                this, resources.getString(R.string.dialog_tip_title),
                resources.getString(R.string.car_plate_number_incomplete)
            )
            return false
        }

        closeInput()
        // The plate is saved with the current time. payCar and vipCar pass true, so the plate is
        // saved before they read CarPlateDbUtil.findSelected().
        if (saveCarPlate) {
            val carPlateNumber = CarPlateNumber(
                province,
                provinceEn,
                carPlate, System.currentTimeMillis()
            )
            CarPlateDbUtil.save(carPlateNumber)
        }
        return result
    }

    private fun jumpToPayHistory() =
        ARouterUtil.navigation(this, "/parking/PayDetailHistoryActivity")


    /**
     * Entry point from the banner tap. If both location permissions are held it goes straight to
     * getLocation; otherwise it asks for them, and the annotation marks this method to be run
     * again by EasyPermissions once request 17 is granted.
     */
    @AfterPermissionGranted(REQ_PERMISSION)
    private fun getLocationPermission() {
        val params = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        if (EasyPermissions.hasPermissions(this, *params)) {
            //获取位置权限成功
            getLocation()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.need_location_permission_yjy),
                REQ_PERMISSION,
                *params
            )
        }
    }

    private fun getLocation() {
        //获取定位服务
        var provider: String
        mLocationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager

        //获取当前可用的位置控制器
        val list = mLocationManager!!.getProviders(true)
        // The network provider wins over GPS when both are enabled; with neither, a toast is shown
        // and no location is requested.
        provider = when {
            list.contains(LocationManager.NETWORK_PROVIDER) -> {
                //是否为网络位置控制器
                LocationManager.NETWORK_PROVIDER
            }
            list.contains(LocationManager.GPS_PROVIDER) -> {
                //是否为GPS位置控制器
                LocationManager.GPS_PROVIDER
            }
            else -> {

                TipManager.statusToast(this, false, "没有可用的位置提供器，无法定位")
                return
            }
        }

        // A cached fix is used at once; otherwise updates with zero minimum time and distance are
        // registered, and the first callback goes to showLocation.
        val location = mLocationManager!!.getLastKnownLocation(provider)
        if (location != null) {
            showLocation(location)
        } else {
            //监视地理位置变化
            mLocationManager!!.requestLocationUpdates(provider, 0, 0f, locationListener)
        }
    }

    /**
     * Turns a fix into a web page. The listener is unregistered first, so later updates stop
     * triggering more URL requests. The stored user's phone is added if there is one, ParkingVm is
     * asked for the link, and the link opens in the web view. Results other than success are
     * ignored.
     */
    private fun showLocation(location: Location) {
        mLocationManager?.removeUpdates(locationListener)

        var phone = ""
        // Without stored user info (none, or the text "null" stored for a login without a
        // user), the URL is still requested, just without a phone value.
        val userJson = SpAccessor.getString("user_info", "")
        if (userJson.isNotEmpty()) {
            val gson = Gson()
            val user: User? = gson.fromJson(userJson, User::class.java)
            phone = user?.phone ?: ""
        }

        // Coordinates are sent as Kotlin's default Double strings, for example "113.9" and "22.5".
        parkingVm.loadYJYHomeUrl(
            location.longitude.toString(),
            location.latitude.toString(),
            phone
        ).observe(this, Observer {

            when (it.state) {
                ResourceState.Success -> {
                    val data = it.data
                    if (data.isNullOrEmpty()) {
                        TipManager.statusToast(this, false, "跳转链接不存在，无法打开网页")
                        return@Observer
                    }
                    // Only a non-empty string under jumpUrl opens the web view; a missing key or
                    // any other value shows the same toast as an empty body.
                    val toJson = JSONObject(data)
                    val url = toJson.opt("jumpUrl")
                    if (url is String && url.isNotEmpty()) {
                        ARouterUtil.navigation(
                            this, "/web/WebViewActivity",
                            "web_param" to WebParam(url, "", true, "", true, true)
                        )
                    } else {
                        TipManager.statusToast(this, false, "跳转链接不存在，无法打开网页")
                    }
                }
            }
        })
    }

    /**
     * Only position changes are acted on; the status and provider callbacks do nothing.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            location.accuracy
            showLocation(location)
        }

        override fun onStatusChanged(provider: String, status: Int, arg2: Bundle?) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }

    }

    /**
     * Validates and saves the plate, then looks up the fee for the joined plate: province "粤",
     * letter "B" and number "12345" are sent as "粤B12345". The loading dialog closes on success or
     * failure and stays up in other states. On success, the result and the stored selected plate
     * go to the fee page.
     */
    private fun payCar() {
        if (!checkPlate(true)) return
        loadingDialog?.show()
        val province = tvProvince.text.toString()
        val provinceEn = tvProvinceEn.text.toString()
        val carPlate = etCarPlate.text.toString().toUpperCase()

        parkingVm.getPaymentInfo(province + provinceEn + carPlate).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    loadingDialog?.close()

                    // The plate extra comes from the store, not from the fields, and is read after
                    // checkPlate(true) has saved the entered plate.
                    val carPlateNumber = CarPlateDbUtil.findSelected()
                    ARouterUtil.aRouter.build("/parking/PayFreeCarActivity").run {
                        withSerializable("paymentInfo", it.data)
                        withSerializable("plate", carPlateNumber)
                    }.navigation(this)
                }
                ResourceState.Failure -> {
                    loadingDialog?.close()
                }
            }
        })
    }

    /**
     * Unlike payCar, the card query uses the stored selected plate. If none is found after
     * validation, nothing further happens and no loading dialog appears. A successful result with
     * no card closes the dialog without navigating.
     */
    private fun vipCar() {
        if (!checkPlate(true)) return

        var carPlate = CarPlateDbUtil.findSelected()
        carPlate?.let {
            loadingDialog?.show()

            // The card is looked up by the whole plate, the form the rules and the recharge send.
            parkingVm.getCardInfo(it.showStr).observe(this, Observer { cardInfo ->
                when (cardInfo.state) {
                    ResourceState.Success -> {
                        loadingDialog?.close()

                        val card = cardInfo.data
                        if (card != null) {
                            // Here the plate extra is the showStr string, whereas payCar passes
                            // the whole CarPlateNumber under the same key.
                            ARouterUtil.aRouter.build("/parking/PayVipCarActivity")
                                .withSerializable("cardInfo", card)
                                .withSerializable("plate", CarPlateDbUtil.findSelected()?.showStr)
                                .navigation(this)
                        }
                    }
                    ResourceState.Failure -> {
                        loadingDialog?.close()
                    }
                }
            })
        }
    }

    /**
     * Opens the stored-plates picker each time the plate field gains focus, but only when at least
     * one plate is stored. A dialog already found by its tag is reused instead of stacking a
     * second one; the click listener is attached only when the dialog is created here.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) return
        cars = CarPlateDbUtil.getAllNumber()
        if (cars?.size ?: 0 > 0) {
            dialog =
                supportFragmentManager.findFragmentByTag(SpinnerDialog.TAG) as? SpinnerDialog
            if (dialog == null) {
                dialog = SpinnerDialog()
                dialog!!.setItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
                    if (cars.isNullOrEmpty()) {
                        dialog?.dismissAllowingStateLoss()
                        return@OnItemClickListener
                    }
                    val carPlateNumber = cars!![position]
                    tvProvince.text = carPlateNumber.province
                    tvProvinceEn.text = carPlateNumber.abbreviation
                    etCarPlate.setText(carPlateNumber.number)
                    // The picked plate is saved back through CarPlateDbUtil.save, as checkPlate
                    // does for typed plates.
                    CarPlateDbUtil.save(carPlateNumber)
                    dialog?.dismissAllowingStateLoss()
                })
            }

            dialog!!.show(supportFragmentManager, SpinnerDialog.TAG, cars!!)
        }
    }

    /**
     * Validates without saving. Returning false leaves the action unconsumed, so the editor's
     * default handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        checkPlate(false)
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llPayCar -> payCar()
            R.id.llVipCar -> vipCar()
            R.id.tvProvince -> CommonAddressDialog(
                this,
                object : CommonAddressDialog.AddressListener {
                    // After a province is picked, the plate is re-checked without saving, but only
                    // when the number has at least five characters after trimming spaces and
                    // control characters. This way an unfinished number does not raise the
                    // incomplete-plate dialog.
                    override fun refreshActivity(addressId: Int, type: String?) {
                        tvProvince.text = type
                        val carPlate = etCarPlate.text.toString().toUpperCase()
                        if (carPlate.trim { it <= ' ' }.length >= 5) {
                            checkPlate(false)
                        }
                    }
                }).show()

            R.id.tvProvinceEn -> CommonAlpDialog(
                this,
                object : CommonAlpDialog.AddressListener {
                    // The letter picker applies the same re-check rule as the province picker
                    // above.
                    override fun refreshActivity(alpId: Int, alpType: String?) {
                        tvProvinceEn.text = alpType
                        val carPlate = etCarPlate.text.toString().toUpperCase()
                        if (carPlate.trim { it <= ' ' }.length >= 5) {
                            checkPlate(false)
                        }
                    }
                }).show()

            R.id.tvHandleKnow -> ARouterUtil.navigation("/parking/PayHandleKnowActivity")
            R.id.ivAdvertisement -> {
                // A banner tap starts the permission and location chain and records the entrance
                // event whether or not permission is granted.
                getLocationPermission()
                EventCollectUtil.onEventCount(this, "ejiayou_entrance")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending updates so a fix arriving after destruction does not call showLocation on
        // this activity.
        mLocationManager?.removeUpdates(locationListener)
    }

}
