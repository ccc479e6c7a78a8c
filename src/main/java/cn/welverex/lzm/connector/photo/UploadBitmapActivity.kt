/*
 * Base activity that lets subclasses pick photos and upload local images. Picking goes through a
 * lazily created PickMediaUtil, which is released in onDestroy, and uploads wrap each path in a
 * FileInfo and pass the list to OssUploader.
 */
package cn.welverex.lzm.connector.photo

import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.FileInfo
import cn.welverex.lzm.common.util.OssUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AfterPermissionGranted

/**
 * 上传图片的Activity
 */
abstract class UploadBitmapActivity : BaseActivity() {
  private val pickMediaUtil: PickMediaUtil by lazy { PickMediaUtil() }


  /**
   * Runs again once permissions for request code 0 are granted, then opens the photo picker.
   */
  @AfterPermissionGranted(0)
  override fun requestPermissions() {
    pickMediaUtil.getPhoto(this)
  }

  override fun onDestroy() {
    // Releases the picker before the superclass teardown; reading the lazy property here creates
    // it if it was never used.
    pickMediaUtil.destroy()
    super.onDestroy()
  }

  /**
   * 展示图片选择对话框
   */
  fun showPhotoDialog(maxSelectNum: Int = 3,
                      selectionPicture: MutableList<PickMediaUtil.PictureBean>? = null,
                      pictureResult: PickMediaUtil.PictureResult) {
    pickMediaUtil.showPhotoDialog(this, maxSelectNum = maxSelectNum, selectionPicture = selectionPicture, pictureResult = pictureResult)
  }

  /**
   * 批量上传图片
   * @param imgComPressPathList 需要上传的图片集合
   * @param filed 原样传回回调的字段
   * @param commitContent  图片上传完成后的回调
   */
  fun uploadImg(imgComPressPathList: MutableList<String>?,
                ossKey: String,
                autoKey: Boolean = true,
                filed: Any? = null,
                commitContent: (Success: Boolean, UrlList: String, Any?) -> Unit) {
    if (imgComPressPathList.isNullOrEmpty()) {
      // Nothing to upload: reports success with an empty URL string on the main dispatcher,
      // passing filed back unchanged.
      GlobalScope.launch(Dispatchers.Main) { commitContent.invoke(true, "", filed) }
    } else {
      val fileInfoList = imgComPressPathList.map {
        // Every path shares the same ossKey directory and autoKey flag.
        FileInfo(localPath = it, ossDir = ossKey, autoKey = autoKey)
      }
      OssUploader.upload(this, fileInfoList, uploadImgCallback(commitContent, filed, this))
    }
  }
}
