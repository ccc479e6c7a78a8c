/*
 * Shows one floor pass: its name, a QR code built from the door key and floors, and a button that
 * starts Bluetooth advertising of the pass's doors. Pass and key arrive as serializable arguments
 * set by newInstance and are read back on each access. Advertising starts on tap, the SDK answers
 * through the LLingAdvCallback methods, and both onPause and a late onStartSuccess stop it, so the
 * doors are not left advertising after the page is paused.
 */
package cn.welverex.lzm.entrance.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle

import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.entrance.R
import cn.welverex.lzm.entrance.entity.FloorInfo
import cn.welverex.lzm.entrance.entity.InitDataBean

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.ralrelia.qr.handler.QrConfig
import com.ralrelia.qr.handler.QrHandler
import com.talvelio.api.lling.LLingAdvCallback
import com.talvelio.api.lling.LLingOpenDoorConfig
import com.talvelio.api.lling.bluetooth.BLE.beacon.BeaconProxy

import kotlinx.android.synthetic.main.entrance_fragment_floor.*

/**
 * One floor pass: its QR code for the door and lift readers, and the Bluetooth key that
 * advertises the doors it opens while the page is shown.
 */
class FloorFragment : BaseFragment(R.layout.entrance_fragment_floor), LLingAdvCallback {
    private val initData get() = arguments?.getSerializable(KEY_INIT) as? InitDataBean
    private val floor get() = arguments?.getSerializable(KEY_FLOOR) as? FloorInfo
    // Set to true only when the SDK confirms the start while the page is resumed; onPause reads it
    // to decide whether a stop is needed.
    private var advertising = false
    /** The proxy asked to start, so an answer that comes after the page has gone can still stop it. */
    private var beaconProxy: BeaconProxy? = null

    override fun setup() {
        tvFloorName.text = floor?.groupName ?: ""
        showQrCode()
        tvBleOpen.setOnClickListener { startBle() }
    }

    /** The QR code of this pass, made again on each show (it carries the time). */
    private fun showQrCode() {
        val floor = floor ?: return
        val floors = floor.floors ?: listOf()
        // No floors gives a door code; otherwise an elevator code whose start floor is the first
        // listed floor, e.g. floors [3, 5] with baseFloor 1 gives start 3 and base 1. With an
        // empty floors list the start floor falls back to baseFloor.
        val config = QrConfig(initData?.lLingId ?: "", if (floors.isEmpty()) QrConfig.QR_TYPE_DOOR_OFFLINE else QrConfig.QR_TYPE_ELEVATOR_OFFLINE,
                1, 1000, floors, floors.firstOrNull() ?: floor.baseFloor, floor.baseFloor, initData?.sdkKeys ?: listOf())
        val size = 300
        // The current time goes into the content, so each call draws a different code.
        val matrix = QRCodeWriter().encode(QrHandler.content(config, System.currentTimeMillis()), BarcodeFormat.QR_CODE, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        // Copies the bit matrix pixel by pixel, set bits black and the rest white; at 300 by 300
        // that is 90,000 setPixel calls.
        for (x in 0 until size) for (y in 0 until size) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        ivQrCode.setImageBitmap(bitmap)
    }

    private fun startBle() {
        // One key per door as id, dash and door number, e.g. id X with doors [1, 2] gives X-1 and
        // X-2; a pass without doors gives an empty list.
        val keys = floor?.doors?.map { "${initData?.lLingId}-$it" } ?: listOf()
        tvBleState.setText(R.string.entrance_ble_starting)
        // The fragment itself receives the start result through its callback methods.
        beaconProxy = BeaconProxy.getINSTANCE(requireContext()).apply { startAdvertising(LLingOpenDoorConfig(keys), this@FloorFragment) }
    }

    // Stops only a start that was confirmed; a start still pending when the page pauses is stopped
    // in onStartSuccess instead.
    override fun onPause() {
        if (advertising) {
            advertising = false
            BeaconProxy.getINSTANCE(requireContext()).stopAdvertising(null)
        }
        super.onPause()
    }

    override fun onStartSuccess() {
        // The answer came after onPause: stop straight away and clear the state text instead of
        // marking advertising on; tvBleState is used with ?. because the answer can arrive when
        // the view is gone.
        if (!isResumed) {
            beaconProxy?.stopAdvertising(null)
            tvBleState?.text = ""
            return
        }
        advertising = true
        tvBleState?.setText(R.string.entrance_ble_on)
    }

    // Shows the SDK's failure code in the state text; advertising stays false, so onPause sends no
    // stop.
    override fun onStartFail(code: Int) {
        tvBleState?.text = getString(R.string.entrance_ble_fail, code)
    }

    override fun onStopSuccess() {}

    override fun onStopFail() {}

    companion object {
        private const val KEY_INIT = "init_data"
        private const val KEY_FLOOR = "floor_info"

        /**
         * Packs the key and pass as serializable arguments, which the initData and floor getters
         * read back.
         */
        fun newInstance(initData: InitDataBean?, floor: FloorInfo) = FloorFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_INIT, initData)
                putSerializable(KEY_FLOOR, floor)
            }
        }
    }
}
