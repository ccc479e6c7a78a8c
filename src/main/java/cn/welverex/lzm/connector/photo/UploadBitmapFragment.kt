/*
 * Base fragment that lets subclasses pick photos through one shared PickMediaUtil and upload image
 * paths under a single OSS key. The picker is created lazily on first use and destroyed in
 * onDestroy. uploadImg either reports an empty result on the main thread or passes the whole list
 * to OssUploader in one call.
 */
package cn.welverex.lzm.connector.photo

import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.FileInfo
import cn.welverex.lzm.common.util.OssUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AfterPermissionGranted

abstract class UploadBitmapFragment : BaseFragment() {
    private val pickMediaUtil by lazy { PickMediaUtil() }
    override fun onDestroy() {
        pickMediaUtil.destroy()
        super.onDestroy()
    }

    fun showPhotoDialog(maxSelectNum: Int = 3, selectionPicture: List<PickMediaUtil.PictureBean>? = null, pictureResult: PickMediaUtil.PictureResult) {
        showPhotoDialog(pickMediaUtil, requireActivity(), this, maxSelectNum, selectionPicture, pictureResult)
    }

    /**
     * EasyPermissions calls this again once the permissions for request code 0 are granted, so the
     * photo fetch resumes without another tap.
     */
    @AfterPermissionGranted(0)
    override fun requestPermissions() {
        pickMediaUtil.getPhoto(this)
    }

    fun uploadImg(imgComPressPathList: List<String>?, ossKey: String, filed: Any? = null, commitContent: (success: Boolean, msg: String, filed: Any?) -> Unit) {
        val activity = requireActivity()
        if (imgComPressPathList == null || imgComPressPathList.isEmpty()) {
            // Nothing to upload: report back on the main thread
            GlobalScope.launch(Dispatchers.Main) {
                uploadImgSuspend(commitContent, filed)
            }
        } else {
            // Each path becomes a FileInfo with the same ossKey, so all images in one call share
            // that key.
            val ossSet = imgComPressPathList.map {
                FileInfo(it, ossKey, true)
            }
            OssUploader.upload(activity, ossSet, uploadImgCallback(commitContent, filed, activity))
        }
    }
}
