/*
 * Shows a bottom-anchored dialog for one invitation with three choices: share to WeChat, save, or
 * cancel, and every choice dismisses the dialog. Sharing builds a web link from the active server
 * address and the invitation id, adds the logo as a thumbnail, and passes it to the Umeng
 * ShareAction. Saving is left entirely to the onSave callback supplied by the caller.
 */
package cn.welverex.lzm.user.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import cn.welverex.lzm.common.data.model.ServerAddressModel
import cn.welverex.lzm.user.R
import com.qmuiteam.qmui.kotlin.onClick
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * onSave is not stored as a property and is only captured by the save button's click lambda.
 */
class InviteShareDialog(private val activity: Activity, private val invitationId: Int,
                        onSave: () -> Unit)
    : Dialog(activity, R.style.my_dialog_style) {

    private val tvWx: TextView
    private val tvSave: TextView
    private val tvCancel: TextView

    init {
        // The layout is inflated with a null parent, so the size comes from setLayout below rather
        // than from the root layout parameters in the XML.
        setContentView(LayoutInflater.from(activity)
                .inflate(R.layout.user_dialog_invite_share, null))
        tvWx = findViewById(R.id.tvWx)
        tvSave = findViewById(R.id.tvSave)
        tvCancel = findViewById(R.id.tvCancel)
        // This must run after setContentView so that the window and its decor view already exist.
        setLayout()

        tvWx.onClick {
            shareWechat()
            dismiss()
        }
        // The caller's callback runs before the dialog is dismissed.
        tvSave.onClick {
            onSave()
            dismiss()
        }
        tvCancel.onClick {  dismiss() }
    }

    fun getId() = invitationId

    private fun setLayout() {
        window?.also {
            // Clearing the decor padding lets MATCH_PARENT reach the screen edges instead of the
            // theme's inset.
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.Animation_Bottom_dialog)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    private fun shareWechat() {
        // For invitation id 42 the link is the active base URL followed by
        // /oa/shareBlock/invitation.html?invitationId=42.
        val web = UMWeb(ServerAddressModel().activeAddress.url
                + "/oa/shareBlock/invitation.html?invitationId=$invitationId")
        val image = UMImage(activity, cn.welverex.lzm.connector.R.mipmap.ic_logo)
        web.title = "【易通行】访客通行证"//标题
        web.description = "您可以凭借二维码通行"//描述

        web.setThumb(image)

        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onStart(platform: SHARE_MEDIA?) {
                    }

                    override fun onResult(platform: SHARE_MEDIA?) {
                    }

                    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                    }

                    override fun onCancel(platform: SHARE_MEDIA?) {
                    }
                })
                .share()
    }
}
