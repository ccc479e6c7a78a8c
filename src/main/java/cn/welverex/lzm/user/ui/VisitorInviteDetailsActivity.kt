/*
 * Shows one visitor invitation and lets the user save it as an image. setup reads the invitation
 * id from the intent, creates the UserVm and starts the state layout in state 4. It then observes
 * the details LiveData. On success it fills the text, renders the QR code, shows state 1 and adds
 * a share icon whose dialog callback calls savePic. savePic draws the content view into a bitmap
 * and inserts it into MediaStore. When write-storage permission is missing it asks through
 * EasyPermissions, and the save runs again after the grant.
 */
package cn.welverex.lzm.user.ui

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.CodeCreator
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.dialog.InviteShareDialog
import cn.welverex.lzm.user.ui.vm.UserVm

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.user_activity_visitor_invite_details.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 访客邀请详情
 */
@Route(path = "/user/VisitorInviteDetailsActivity")
class VisitorInviteDetailsActivity : BaseActivity() {

    companion object {
        private const val INVITATION_ID = "invitationId"
        private const val REQUEST_STORAGE_PERMISSION_CODE = 12001
        /**
         * The id travels as an int extra under INVITATION_ID. Passing 0 makes setup close the
         * screen at once.
         */
        fun lunch(activity: Activity, invitationId: Int) {
            ARouterUtil.getARouter()
                .build("/user/VisitorInviteDetailsActivity")
                .withInt(INVITATION_ID, invitationId)
                .navigation(activity)
        }
    }

    private lateinit var topBar: QMUITopBarWrapper

    /**
     * 0 means no usable id, because it is also the default that getIntExtra returns when the extra
     * is absent.
     */
    private var invitationId: Int = 0

    override fun setup() {
        setContentView(R.layout.user_activity_visitor_invite_details)

        topBar = titleBar.initTitleBar(
            this,
            getString(R.string.user_invitation_record_details),
            R.color.c9,
            R.mipmap.navigation_back_black,
            R.color.c1
        )

        invitationId = intent.getIntExtra(INVITATION_ID, 0)
        // The screen finishes and shows a toast. Returning here skips the ViewModel and the load,
        // so userVm stays uninitialised on this path.
        if (invitationId == 0) {
            finish()
            TipManager.showToast(this, "数据出错，请稍后重试", 0)
            return
        }

        // userVm is lateinit and is declared further down. It must be assigned before loadData, or
        // reading it throws UninitializedPropertyAccessException.
        userVm = ViewModelProviders.of(this).get(UserVm::class.java)

        slServices.setContentViewResId(R.id.clContent)
            .setLoadingViewResId(R.id.rlLoading)
            .setErrorViewResId(R.id.rlLoadFailure)
            .initWithState(4)

        loadData()
    }

    /**
     * This runs only from the success branch, so the share icon appears only once details have
     * loaded.
     */
    private fun setTitleBar() {
        topBar.replaceRightText2Image(
            this,
            R.mipmap.title_bar_share_black_icon,
            View.OnClickListener {
                // The dialog's callback saves the snapshot, not a network resource.
                InviteShareDialog(this, invitationId) {
                    savePic()
                }.show()
            }
        )
    }

    private fun loadData() {
        userVm.getInvitationDetails(invitationId).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    // virtualType 1 picks the company template and any other value, including null
                    // data, picks the apartment one. The format arguments are date, companyName,
                    // userName and invitorPhone, in that order. A null arriveTime is formatted as
                    // 0.
                    val string: String = getString(
                        if (it.data?.virtualType == 1) {
                            //公司
                            R.string.user_invitation_record_company_details_info
                        } else {
                            //公寓
                            R.string.user_invitation_record_apartment_details_info
                        },
                        TimeUtil.formatDateYMD(it.data?.arriveTime ?: 0),
                        it.data?.companyName,
                        it.data?.userName,
                        it.data?.invitorPhone
                    )

                    tvInfo.text = string

                    tvAddr.text = it.data?.buildingName

                    val qrcode = it.data?.qrcode
                    // A null or empty qrcode shows the error image instead. Otherwise the string
                    // is encoded into a 400dp by 400dp bitmap.
                    if (!qrcode.isNullOrEmpty()) {
                        val qrCode = CodeCreator.createQRCode(
                            qrcode,
                            dp2px(400),
                            dp2px(400),
                            null
                        )
                        this.ivQrCode.setImageBitmap(qrCode)
                    } else {
                        this.ivQrCode.setImageResource(R.mipmap.user_qrcode_error)
                    }


                    tvValidTime.text = getString(
                        R.string.user_invitation_record_details_valid_time,
                        TimeUtil.formatDateYMD(it.data?.arriveTime ?: 0)
                    )

                    setTitleBar()



                    // The layout switches to content only after every view is filled.
                    slServices.setState(1)
                }
                ResourceState.Failure -> {
                    slServices.setState(3)
                }
                else -> {
                }
            }
        })
    }

    private lateinit var userVm: UserVm


    /**
     * EasyPermissions calls this again once the code is granted. hasPermission then returns true,
     * so nothing is requested twice.
     */
    @AfterPermissionGranted(REQUEST_STORAGE_PERMISSION_CODE)
    override fun requestPermissions() {
        val perms =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!hasPermission()) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this,
                "保存邀请图片需要使用外部存储",
                REQUEST_STORAGE_PERMISSION_CODE,
                *perms
            )
        }
    }

    private fun hasPermission(): Boolean {
        val perms =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return EasyPermissions.hasPermissions(this, *perms)
    }

    /**
     * The save that was interrupted by the permission request is retried here.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        savePic()

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        TipManager.showToast(this, "权限被拒绝，无法保存图片", 0)
    }

    fun savePic() {

        val bitmap: Bitmap?
        val clContent = this.clContent
        // The snapshot is taken before the permission check. If permission is missing it is
        // discarded and a new one is drawn on the retry.
        bitmap = viewToBitmap(clContent)

        if (!hasPermission()) {
            requestPermissions()
            return
        }
        // insertImage returns null when the insert fails. The id is used as both the title and the
        // description, for example "访客邀请_42".
        val savedUrl = MediaStore.Images.Media.insertImage(
            this.contentResolver,
            bitmap, "访客邀请_" + invitationId, "访客邀请_" + invitationId
        )
        if (savedUrl == null) {
            TipManager.showToast(this, "保存失败", 0)
            return
        }

        TipManager.showToast(this, "保存成功", 1)
    }

    /**
     * 获取绘制获得的bitmap
     */
    private fun viewToBitmap(v: android.view.View): Bitmap {
        //创建位图
        val cachebmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_4444)
        //创建画布
        val canvas = Canvas(cachebmp)
        // The view must already be laid out. With a width or height of 0, createBitmap throws
        // before this draw is reached.
        v.draw(canvas)
        return cachebmp
    }
}
