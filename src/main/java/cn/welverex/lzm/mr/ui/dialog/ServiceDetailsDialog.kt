/*
 * Shows one meeting-room service's image, name, price and description in a bottom sheet. The
 * caller must use the three-argument show, which stores the service before the base show runs.
 * onStart then clears the sheet container's background and binds the stored service to the views.
 * If the base show is called instead, the service stays null and the views are never filled.
 */
package cn.welverex.lzm.mr.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.MeetingRoomService

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.android.synthetic.main.dialog_service_details.*

/**
 * Description: 会议室服务详情
 *
 */
class ServiceDetailsDialog : BottomSheetDialogFragment() {
    // Assigned only by the custom show; read in onStart.
    private var service: MeetingRoomService? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_service_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnClose.setOnClickListener {
            // Dismisses without throwing even if the host's state has already been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()

        // Makes the sheet container see-through so the layout's own background shows; any
        // exception is only printed, and binding below still runs.
        try {
            (dialog?.window?.findViewById<View>(R.id.design_bottom_sheet))?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs on every onStart, so the views are re-bound each time the sheet starts again.
        service?.let {
            iv.loadRound(it.image, 4)
            tvServiceName.text = it.serviceName
            tvPrice.setTextPrice(it.price.toFloat())
            tvDes.text = it.description
        }
    }

    fun show(manager: FragmentManager, tag: String?, service: MeetingRoomService) {
        // Must be set before super.show, because onStart runs after show and reads it.
        this.service = service
        super.show(manager, tag)
    }

    companion object {
        val TAG: String = ServiceDetailsDialog::class.java.simpleName
    }
}
