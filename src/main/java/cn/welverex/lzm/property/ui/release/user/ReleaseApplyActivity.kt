/*
 * Builds and submits a goods-release application made of goods rows, a move-out time, transporter
 * and company fields, and photos, and sends it through PropertyVm. A record passed in the intent,
 * or restored from saved state, prefills the form; a permission request then decides whether the
 * form, a no-permission panel or a working-time dialog is shown. On submit the form is validated,
 * and only photos that were not in the prefilled record are uploaded with OssUploader. Their URLs
 * are joined with the kept ones in mUploadedImg before the entity is sent, and success swaps the
 * form for the success group. Leaving with unsaved input goes through a confirmation dialog.
 */
package cn.welverex.lzm.property.ui.release.user

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.route.PropertyPath
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.FileInfo
import cn.welverex.lzm.common.util.OssUploader
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.connector.photo.FeedBackImg
import cn.welverex.lzm.connector.photo.FeedBackUploadBitmapActivity
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.property.R
import cn.welverex.lzm.property.adapter.ReleaseGoodsIntoInputAdapter
import cn.welverex.lzm.property.data.release.GoodsInfoInputEntity
import cn.welverex.lzm.property.data.release.ReleaseApplyEntity
import cn.welverex.lzm.property.data.release.ReleasePermissionEntity
import cn.welverex.lzm.property.data.release.ReleaseRecordDetailEntity
import cn.welverex.lzm.property.data.release.ReleaseSubmitSuccessEntity
import cn.welverex.lzm.property.ui.release.dialog.NoWorkingDialog
import cn.welverex.lzm.property.ui.vm.PropertyVm

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.property_activity_release_apply.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = PropertyPath.PROPERTY_RELEASE_APPLY)
class ReleaseApplyActivity : FeedBackUploadBitmapActivity() {
    companion object {
        /**
         * Key used both for the intent extra and for the saved-state bundle, so a restored record
         * travels the same path as a launched one.
         */
        const val RELEASE_APPLY = "RELEASE_APPLY"
        const val MAX_SELECT_NUM: Int = 10
        const val MAX_GOODS_INFO: Int = 5
        /**
         * Opens the screen with an optional record to prefill; with a null entity the form starts
         * empty and submit sends applicationId 0.
         */
        fun lunch(context: Context, entity: ReleaseRecordDetailEntity? = null) {
            val postcard = ARouterUtil.getARouter().build("/property/ReleaseApplyActivity")
            postcard.withSerializable(RELEASE_APPLY, entity)
            postcard.navigation(context)
        }

    }

    private lateinit var mAdapter: ReleaseGoodsIntoInputAdapter
    /**
     * Images shown in the picker grid; this same list is handed to setFeedbackAddAdapter and
     * refreshed in onNewIntent.
     */
    private val mImgList = ArrayList<FeedBackImg>()

    /**
     * Copy of the prefilled record's image paths, used by uploadBefore to tell already-uploaded
     * images from newly picked ones.
     */
    private val originalImg = ArrayList<FeedBackImg>()

    /**
     * Backing list of goods rows given to the adapter; initData clears and refills it.
     */
    private val goodsInfoInputList = ArrayList<GoodsInfoInputEntity>()

    private lateinit var mLoadingDialog: LoadingDialog
    private lateinit var propertyVm: PropertyVm
    private var mEntity: ReleaseRecordDetailEntity? = null
    private lateinit var topBar: QMUITopBarWrapper
    /**
     * Once true, the back key and the top-bar back icon finish at once instead of asking about
     * unsaved input.
     */
    private var isSubmitSuccess: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {

        // The record saved in onSaveInstanceState is put back into the intent before
        // super.onCreate, so initData, which reads only the intent, prefills the form from it.
        val value = savedInstanceState?.getSerializable(RELEASE_APPLY) as? ReleaseRecordDetailEntity
        if (value != null) {
            intent?.putExtra(RELEASE_APPLY, value)
        }

        super.onCreate(savedInstanceState)
    }

    override fun setup() {
        setContentView(R.layout.property_activity_release_apply)
        setTitleBar()
        propertyVm = ViewModelProviders.of(this).get(PropertyVm::class.java)
        initData(intent)
        // The callback's count hides the add-row button once it reaches MAX_GOODS_INFO.
        mAdapter = ReleaseGoodsIntoInputAdapter(this, goodsInfoInputList) {
            constraintAddGoodsDetails.visibility = if (it < MAX_GOODS_INFO) View.VISIBLE else View.GONE
        }
        // Keeps at least one blank row so the user always has a row to type into.
        if (mAdapter.data.size == 0) {
            mAdapter.data.add(GoodsInfoInputEntity("", ""))
        }
        rcvGoodsDetail.layoutManager = LinearLayoutManager(this)
        rcvGoodsDetail.adapter = mAdapter
        mAdapter.notifyDataSetChanged()
        constraintAddGoodsDetails.setOnClickListener {
            // 事件ID物品放行-添加明细
            EventCollectUtil.onEventCount(this, "goods_pass_add_details")
            // With 4 rows a click makes 5, and 5 < MAX_GOODS_INFO is false, so the button hides.
            mAdapter.data.add(GoodsInfoInputEntity("", ""))
            mAdapter.notifyDataSetChanged()
            constraintAddGoodsDetails.visibility = if (mAdapter.data.size < MAX_GOODS_INFO) View.VISIBLE else View.GONE
        }
        mLoadingDialog = LoadingDialog(this, getString(R.string.uploading_property))
        setFeedbackAddAdapter(gvImages, MAX_SELECT_NUM, mImgList)
        containerMoveOutTime.setOnClickListener(MoveOutTimeListener(this))
        tvSubmit.setOnClickListener {
            // 事件ID物品放行-提交申请
            EventCollectUtil.onEventCount(this, "goods_pass_submit_apply")
            // Upload and submit start only after every required field passes validation.
            if (onCheckSubmitContent()) {
                addImgUploadQueue()
            }
        }
        tvReleaseMustKnow.setOnClickListener {
            // 事件ID物品放行-放行必知
            EventCollectUtil.onEventCount(this, "goods_pass_show_notice")
            val param = WebParam()
            param.showTitleBar = true
            param.title = "物品放行须知"
            param.url = getString(R.string.release_html)
            ARouterUtil.getARouter().build("/web/WebViewActivity").withSerializable("web_param", param).navigation(this)
        }
        tvClientPhone.setOnClickListener(ClientPhoneClickListener(this))

        // The form's visibility is left to onReleasePermission once the permission result arrives.
        loadReleasePermission()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // initData clears and refills the same goodsInfoInputList and mImgList, so the adapters
        // are pointed at them again and redrawn.
        initData(intent)
        mAdapter.data = goodsInfoInputList
        if (mAdapter.data.size == 0) {
            mAdapter.data.add(GoodsInfoInputEntity("", ""))
        }
        mAdapter.notifyDataSetChanged()

        // mAddAdapter is the image grid adapter set up by setFeedbackAddAdapter; it is
        // null-checked because it may not exist yet.
        mAddAdapter?.run {
            refreshData(mImgList)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // mEntity may be null here; onCreate then skips the restore.
        outState.putSerializable(RELEASE_APPLY, mEntity)
    }

    private fun setTitleBar() {
        topBar = toolBar.initTitleBar(
                R.string.release_apply,
                rightClick = {
                    // 事件ID物品放行-放行申请记录
                    EventCollectUtil.onEventCount(this, "goods_pass_application_records")
                    if (onInputContent()) {
                        onClearDialog(false)
                    } else {
                        ReleaseApplyRecordActivity.lunch(this)

                    }
                },
                right = R.string.apply_record, bacColor = R.color.c8, leftBackIcon = cn.welverex.lzm.common.R.mipmap.navigation_back_black, rightColor = cn.welverex.lzm.common.R.color.c1)
        // Same rule as onBackPressed: leave at once if nothing was typed or the submit already
        // succeeded, otherwise confirm.
        topBar.resetLeftImageOnClickListener(View.OnClickListener {
            if (!onInputContent() || isSubmitSuccess) {
                finish()
            } else {
                onClearDialog(true)
            }
        })
    }

    private fun initData(intent: Intent?) {
        // The goods rows and the images are cleared here and refilled from the entity, so a new
        // intent never doubles them. If the new intent has no extra, mEntity keeps its previous
        // value and its rows are loaded again.
        goodsInfoInputList.clear()
        mImgList.clear()
        originalImg.clear()
        if (intent != null) {
            // If the new intent carries no record, mEntity keeps its earlier value and that record
            // is loaded again.
            if (intent.getSerializableExtra(RELEASE_APPLY) != null) {
                mEntity = intent.getSerializableExtra(RELEASE_APPLY) as ReleaseRecordDetailEntity
            }
            mEntity?.let {
                goodsInfoInputList.addAll(it.itemDetails)
                etTransporterValue.setText(it.transporter)
                etContractPhoneValue.setText(it.contact)
                etIDValue.setText(it.idCard)
                etCompanyNameValue.setText(it.companyName)
                etTabletValue.setText(it.doorplateName)
                // The image field is a comma-separated list; "a,b" yields two entries in both
                // mImgList and originalImg.
                if (it.image.isNotEmpty()) {
                    val strings = it.image.split(",")
                    strings.forEach { sting ->
                        mImgList.add(FeedBackImg(sting))
                        originalImg.add(FeedBackImg(sting))
                    }
                }
            }
        }

    }

    override fun onBackPressed() {
        if (!onInputContent() || isSubmitSuccess) {
            super.onBackPressed()
        } else {
            onClearDialog(true)
        }
    }

    private fun onInputContent(): Boolean {
        // True when any goods row or any form field holds non-blank text; images do not count.
        return mAdapter.data.any { !it.itemName.isBlank() || !it.itemSpec.isBlank() } || !(tvMoveOutTimeValue.text.toString().isBlank())
                || !etTransporterValue.text.toString().isBlank()
                || !etContractPhoneValue.text.toString().isBlank()
                || !etIDValue.text.toString().isBlank()
                || !etCompanyNameValue.text.toString().isBlank()
                || !etTabletValue.text.toString().isBlank()
    }

    /**
     * With finishOnConfirm true the positive button closes the screen; otherwise it wipes every
     * field and opens the record list while this screen stays open.
     */
    private fun onClearDialog(finishOnConfirm: Boolean) {
        val alertDialog = AlertDialog.Builder(this, R.style.my_alert_dialog_style)
                .create()
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定离开", DialogInterface.OnClickListener { dialog, _ ->
            if (finishOnConfirm) {
                dialog.dismiss()
                finish()
            } else {
                mAdapter.clearInput()
                tvMoveOutTimeValue.text = ""
                etTransporterValue.setText("")
                etContractPhoneValue.setText("")
                etIDValue.setText("")
                etCompanyNameValue.setText("")
                etTabletValue.setText("")
                dialog.dismiss()
                ReleaseApplyRecordActivity.lunch(this)
            }

        })
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "留在本页", StayOnPageListener)
        alertDialog.setCancelable(true)
        alertDialog.setMessage("离开后将不会保存，确认离开吗?")
        alertDialog.show()
        // AlertDialog creates its buttons only when shown, so the colour is set after show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(resources.getColor(R.color.c1))
    }

    /**
     * Checks run in screen order and stop at the first failure with a toast. A row with only a
     * name or only a spec fails with its 1-based number; for example ("chair","") in the second
     * row gives "物品2". At least one row must have a name, and then each form field must be
     * non-blank.
     */
    private fun onCheckSubmitContent(): Boolean {
        var contentValue = false
        for ((index, it) in mAdapter.data.withIndex()) {
            if (!it.itemName.isBlank()) {
                contentValue = true
                if (it.itemSpec.isBlank()) {
                    TipManager.showToast(this, "物品${index + 1}${getString(R.string.info_must_input)}")
                    return false
                }
            } else if (!it.itemSpec.isBlank()) {
                if (it.itemName.isBlank()) {
                    TipManager.showToast(this, "物品${index + 1}${getString(R.string.info_must_input)}")
                    return false
                }
            }
        }
        // Reached when every row is fully blank; the toast names row 1.
        if (!contentValue) {
            TipManager.showToast(this, "物品1${getString(R.string.info_must_input)}")
            return false
        }
        if (tvMoveOutTimeValue.text.toString().isBlank()) {
            TipManager.showToast(this, "搬出时间${getString(R.string.info_must_input)}")
            return false
        }
        if (etTransporterValue.text.toString().isBlank()) {
            TipManager.showToast(this, "运输人${getString(R.string.info_must_input)}")
            return false
        }
        if (etContractPhoneValue.text.toString().isBlank()) {
            TipManager.showToast(this, "运输人联系电话${getString(R.string.info_must_input)}")
            return false
        }
        if (etIDValue.text.toString().isBlank()) {
            TipManager.showToast(this, "运输人身份证号${getString(R.string.info_must_input)}")
            return false
        }
        if (etCompanyNameValue.text.toString().isBlank()) {
            TipManager.showToast(this, "物品所属企业名称${getString(R.string.info_must_input)}")
            return false
        }
        if (etTabletValue.text.toString().isBlank()) {
            TipManager.showToast(this, "物品所属楼层、门牌号${getString(R.string.info_must_input)}")
            return false
        }
        return true
    }


    /**
     * 添加图片上传队列
     */
    private fun addImgUploadQueue() {
        // The loading dialog stays up until an upload error or onReleaseApplySubmit closes it.
        mLoadingDialog.show()
        //上传空白图片容错处理
        if ((mAddAdapter?.items?.size ?: 0) == 0) {
            submit()
        } else {
            // 事件ID物品放行-点击选择图片上传
            EventCollectUtil.onEventCount(this, "goods_pass_upload_photo")
            uploadBefore()
        }
    }

    /**
     * Splits the grid items into kept images and new ones. Kept images are removed from data and
     * their paths become mUploadedImg. For example, originals [a,b] and items [a,c] leave data [c]
     * and set mUploadedImg to "a", so only c is uploaded.
     */
    private fun uploadBefore() {
        val data = arrayListOf<FeedBackImg>()
        data.addAll(mAddAdapter?.items ?: listOf())
        val original = arrayListOf<String>()
        if (originalImg.size > 0) {
            for (it in originalImg) {
                val iterator = data.iterator()
                while (iterator.hasNext()) {
                    val value = iterator.next()
                    if (value.imgPath == it.imgPath) {
                        iterator.remove()
                        original.add(it.imgPath)
                    }
                }
            }
        }
        mUploadedImg = original.joinToString(",")
        if (data.size > 0) {
            // 取出本地图片files
            val activity = this
            // New images are uploaded from their compressed file paths, not their original
            // imgPath.
            val localImgs = data.map { it.compressPath }
            if (localImgs.isEmpty()) {
                GlobalScope.launch(Dispatchers.Main) {
                    mLoadingDialog.close()
                    submit()
                }
            } else {
                val compressFiles = mutableListOf<FileInfo>()
                localImgs.forEach {
                    compressFiles.add(FileInfo(it, "business/prop/services", true))
                }
                // The callback is invoked for progress as well; only the error and finish cases
                // act.
                OssUploader.upload(activity, compressFiles) { error, finish, completedQuantity, totalFileSize, completedSize, fileSize, progress, responseCode, resUrls ->
                    if (error) {
                        GlobalScope.launch(Dispatchers.Main) {
                            mLoadingDialog.close()
                        }
                        TipManager.showDialog(activity, activity.getString(cn.welverex.lzm.connector.R.string.dialog_tip_title),
                                activity.getString(cn.welverex.lzm.connector.R.string.compress_failed))
                    } else if (finish) {
                        // The uploaded URLs are appended after the kept ones. "a" plus [u1,u2]
                        // gives "a,u1,u2", and with no kept images the URLs alone are used.
                        val str = resUrls.joinToString(",")
                        GlobalScope.launch(Dispatchers.Main) {
                            mUploadedImg = if (mUploadedImg.isEmpty()) str else "$mUploadedImg,$str"
                            submit()
                        }

                    }

                }

            }
        } else {
            submit()
        }
    }

    /**
     * Comma-joined image addresses sent with the application; uploadBefore sets it before each
     * submit that has images.
     */
    var mUploadedImg: String = ""

    /**
     * Only rows with both name and spec are sent, so blank trailing rows are dropped. The
     * displayed move-out time is converted by TimeUtil.dataForTime. applicationId comes from the
     * prefilled record, or is 0 for a new application.
     */
    fun submit() {
        val ignoreEmptyItems = ArrayList<GoodsInfoInputEntity>()
        mAdapter.data.forEach {
            if (!it.itemName.isBlank() && !it.itemSpec.isBlank()) {
                ignoreEmptyItems.add(it)
            }
        }
        val companyName = etCompanyNameValue.text.toString()
        val contactPhone = etContractPhoneValue.text.toString()
        val tablet = etTabletValue.text.toString()
        val time = TimeUtil.dataForTime(tvMoveOutTimeValue.text.toString())
        val idCard = etIDValue.text.toString()
        val transporter = etTransporterValue.text.toString()
        var applyId = 0
        mEntity?.let {
            applyId = it.applicationId
        }
        loadReleaseApplySubmit(ReleaseApplyEntity(companyName, contactPhone, tablet, time, idCard, mUploadedImg, ignoreEmptyItems, transporter, applyId))
    }

    private fun loadReleaseApplySubmit(entity: ReleaseApplyEntity) {

        // Only Success and Failure are handled; any other state leaves the loading dialog showing.
        propertyVm.loadReleaseApplySubmit(entity).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onReleaseApplySubmit(true, it.data, "")
                }
                ResourceState.Failure -> {
                    onReleaseApplySubmit(false, null, it.message)
                }
                else -> {
                }
            }

        })
    }

    /**
     * Success hides the form, the permission panel and the record-list button, and shows the
     * success group with the contact number from the response. Failure keeps the form and shows
     * the server message.
     */
    private fun onReleaseApplySubmit(success: Boolean, entity: ReleaseSubmitSuccessEntity?, msg: String?) {
        mLoadingDialog.close()
        if (success) {
            isSubmitSuccess = true
            topBar.setRightTextVisibility(View.GONE)
            llNotPermission.visibility = View.GONE
            groupSubmit.visibility = View.GONE
            entity?.let {
                tvClientPhone.text = entity.propertyContact
            }
            groupSuccess.visibility = View.VISIBLE
        } else {
            TipManager.showToast(this, msg)
        }

    }

    private fun loadReleasePermission() {

        propertyVm.loadReleasePermission().observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onReleasePermission(true, it.data, "")
                }
                ResourceState.Failure -> {
                    onReleasePermission(false, null, it.message)
                }
                else -> {
                }
            }

        })
    }

    /**
     * The progress bar hides in every case, but a failed request leaves the initial visibility
     * untouched.
     */
    private fun onReleasePermission(success: Boolean, entity: ReleasePermissionEntity?, msg: String?) {
        progressBar.hide()
        if (!success) {
            return
        }
        entity?.let {
            // hasApplicatePermit 0 shows only the no-permission panel; any other value shows the
            // form and the record-list button.
            if (entity.hasApplicatePermit == 0) {
                groupSubmit.visibility = View.GONE
                groupSuccess.visibility = View.GONE
                topBar.setRightTextVisibility(View.GONE)
                llNotPermission.visibility = View.VISIBLE
            } else {
                llNotPermission.visibility = View.GONE
                groupSuccess.visibility = View.GONE
                topBar.setRightTextVisibility(View.VISIBLE)
                groupSubmit.visibility = View.VISIBLE
                // hasInEffectiveTimePermit 0 means the form is shown but a dialog with the
                // server's message appears, and the screen finishes when the dialog reports true.
                if (entity.hasInEffectiveTimePermit == 0) {
                    // 物品放行工作时间提示文案展示
                    EventCollectUtil.onEventCount(this, "goods_pass_work_time_tip")
                    NoWorkingDialog(this, entity.noPermitMessage) {
                        if (it) {
                            finish()
                        }
                    }.show()
                }
            }
        }
    }


}
