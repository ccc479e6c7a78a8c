package cn.welverex.lzm.connector.photo

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.welverex.lzm.common.util.FileInfo
import cn.welverex.lzm.common.util.OssUploader
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.connector.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 展示图片选择对话框
 */
fun PickMediaUtil.showPhotoDialog(activity: FragmentActivity,
                                  fragment: Fragment? = null,
                                  maxSelectNum: Int = 3,
                                  selectionPicture: MutableList<PickMediaUtil.PictureBean>? = null,
                                  pictureResult: PickMediaUtil.PictureResult) {
  val dialog = GetPhotoDialog(activity)
  dialog.setItemSelectedListener {
    // Item 2 opens the image list and item 1 the camera; any other item does nothing.
    if (it == 2 || it == 1) {
      val action = if (it == 2) PickMediaUtil.PictureAction.IMAGE_LIST else PickMediaUtil.PictureAction.CAMERA

      // When a fragment is given, the pick is started from it rather than from the activity.
      if (fragment != null){
        getPhoto(fragment, action, maxSelectNum, selectionPicture, pictureResult)
      }else{
        getPhoto(activity, action, maxSelectNum, selectionPicture, pictureResult)
      }
    }
  }
  dialog.show()
}

/**
 * 批量上传图片
 * @param activity 上下文
 * @param imgComPressPathList 需要上传的图片集合
 * @param filed 原样传回回调的字段
 * @param commitContent  图片上传完成后的回调
 */
fun uploadImg(activity: FragmentActivity,
              ossKey: String,
              autoKey: Boolean = true,
              imgComPressPathList: MutableList<String>?,
              filed: Any? = null,
              commitContent: (Success: Boolean, UrlList: String, Any?) -> Unit) {
  if (imgComPressPathList.isNullOrEmpty()) {
    // A null or empty list counts as success with an empty URL string, still delivered on the main
    // thread.
    GlobalScope.launch(Dispatchers.Main) { commitContent.invoke(true, "", filed) }
  } else {
    val fileInfoList = imgComPressPathList.map {
      FileInfo(localPath = it, ossDir = ossKey, autoKey = autoKey)
    }
    OssUploader.upload(activity, fileInfoList) { isCompressFailed, isUploaded, progress,
                                                 totalSize, currentSize, speed, runTime, failedRetryTimes, resUrlList ->
      if (isCompressFailed) {
        // Compression failure reports false and returns, so the upload branch below is skipped.
        GlobalScope.launch(Dispatchers.Main) { commitContent.invoke(false, "", filed) }
        TipManager.showDialog(activity,
                activity.getString(R.string.dialog_tip_title),
                activity.getString(R.string.compress_failed))
        return@upload
      }
      // Calls without isUploaded only carry progress and are ignored here.
      if (isUploaded) {
        // URLs are comma-joined, e.g. ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
        val urls = resUrlList.joinToString(",")
        GlobalScope.launch(Dispatchers.Main) { commitContent.invoke(true, urls, filed) }
      }
    }
  }
}


fun FeedBackImg.toPictureBean(): PickMediaUtil.PictureBean {
  return PickMediaUtil.PictureBean(id, imgPath, compressPath)
}

fun MutableList<FeedBackImg>?.toPictureBeanList(): MutableList<PickMediaUtil.PictureBean>? {
  // A null list stays null rather than becoming empty.
  return this?.map {
    it.toPictureBean()
  }?.toMutableList()
}

fun PickMediaUtil.PictureBean.toFeedBackImg(): FeedBackImg {
  return FeedBackImg(id, path, compressPath)
}

fun MutableList<PickMediaUtil.PictureBean>.toFeedBackImgList(): MutableList<FeedBackImg> {
  return map {
    it.toFeedBackImg()
  }.toMutableList()
}
