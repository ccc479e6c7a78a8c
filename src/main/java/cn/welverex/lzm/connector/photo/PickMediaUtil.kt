/*
 * Opens the PictureSelector gallery, camera or video picker from an Activity or Fragment once
 * storage and camera permissions are granted, and returns the picked media to a caller's
 * PictureResult as PictureBean lists. Every public getPhoto overload leads to one private
 * getPhoto. That method stores the bean as the last-used options, builds and configures a
 * selection model, and records newly picked LocalMedia in selectionMediaList so later calls can
 * pre-select them. If permissions are missing it only requests them, and the picker stays closed.
 * Top-level helpers show a dialog that maps a choice to the camera or image list, convert between
 * PictureBean and FeedBackImg, and upload compressed paths through OssUploader with results posted
 * on the main dispatcher.
 */
package cn.welverex.lzm.connector.photo

import android.Manifest
import android.app.Activity
import androidx.fragment.app.Fragment
import cn.welverex.lzm.connector.R
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File
import pub.devrel.easypermissions.EasyPermissions
import androidx.fragment.app.FragmentActivity
import cn.welverex.lzm.common.util.FileInfo
import cn.welverex.lzm.common.util.OssUploader
import cn.welverex.lzm.common.util.TipManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PickMediaUtil {

    companion object {
        /**
         * Request code passed to EasyPermissions.requestPermissions when storage or camera
         * permission is missing.
         */
        const val REQ_PERMISSION = 0
        const val DEFAULT_MAX_SELECT_NUM = 3
    }

    enum class PictureAction {
        IMAGE_LIST, CAMERA, VIDEO
    }

    /**
     * Options for one pick. A maxSelectNum below 1 is raised to 1, and the value also decides
     * single or multiple mode. The video and size limits are passed straight to the selection
     * model.
     */
    data class PickMediaBean(
        val pictureAction: PictureAction = PictureAction.IMAGE_LIST,
        val maxSelectNum: Int = 1,
        val selectionPicture: List<PictureBean>? = null,
        val pictureResult: PictureResult? = null,
        val videoMaxSecond: Int = 60,
        val queryMaxFileSize: Float = 20f,
        val minimumCompressSize: Int = 100,
        val maxVideoSelectNum: Int = 1,
        val isReturnEmpty: Boolean = true,
        val isMaxSelectEnabledMask: Boolean = true,
        val minSelectNum: Int = 1
    )

    /**
     * Called only for a non-empty pick, with one PictureBean per returned item in the selector's
     * order.
     */
    interface PictureResult {
        fun result(pathList: List<PictureBean>)
    }

    /**
     * path holds the Android Q path when it is non-empty and the original path otherwise.
     * compressPath is an empty string when the selector gave none.
     */
    data class PictureBean(val id: Long, val path: String, val compressPath: String)

    /**
     * Grows across picks on this instance and skips media it already holds. It is the only source
     * used to match selectionPicture entries, and destroy empties it.
     */
    private val selectionMediaList: MutableList<LocalMedia> = mutableListOf()

    // 最近一次使用的选择参数
    private var pickMediaBean = PickMediaBean()


    /**
     * Forgets recorded media, so entries passed later in selectionPicture no longer match and are
     * dropped. The last-used bean is kept.
     */
    fun destroy() {
        selectionMediaList.clear()
    }

    /**
     * Reuses the last bean, including its pictureResult. Before any other call this is the default
     * bean: IMAGE_LIST, one item and no callback, so picks are recorded but nobody is told.
     */
    fun getPhoto(activity: Activity) {
        getPhoto(activity, pickMediaBean)
    }

    fun getPhoto(fragment: Fragment) {
        getPhoto(fragment, pickMediaBean)
    }

    fun getPhoto(fragment: Fragment, pickMediaBean: PickMediaBean) {
        getPhoto(fragment = fragment, bean = pickMediaBean)
    }

    /**
     * Only these four fields come from the caller. The rest keep the bean defaults, e.g. videos up
     * to 60 seconds and a 20 MB query limit.
     */
    fun getPhoto(
        fragment: Fragment,
        pictureAction: PictureAction,
        maxSelectNum: Int = 1,
        selectionPicture: List<PictureBean>? = null,
        pictureResult: PictureResult?
    ) {
        getPhoto(
            fragment = fragment,
            pickMediaBean = PickMediaBean(
                pictureAction = pictureAction,
                maxSelectNum = maxSelectNum,
                selectionPicture = selectionPicture,
                pictureResult = pictureResult
            )
        )
    }

    fun getPhoto(activity: Activity, pickMediaBean: PickMediaBean) {
        getPhoto(activity = activity, bean = pickMediaBean)
    }

    fun getPhoto(
        activity: Activity,
        pictureAction: PictureAction,
        maxSelectNum: Int = 1,
        selectionPicture: List<PictureBean>? = null,
        pictureResult: PictureResult?
    ) {
        getPhoto(
            activity = activity,
            bean = PickMediaBean(
                pictureAction = pictureAction,
                maxSelectNum = maxSelectNum,
                selectionPicture = selectionPicture,
                pictureResult = pictureResult
            )
        )
    }

    private fun getPhoto(activity: Activity? = null, fragment: Fragment? = null, bean: PickMediaBean) {
        // With neither host the call does nothing, not even store the bean.
        if (activity == null && fragment == null) return
        // Stored before the permission check, so after permissions are granted a no-argument
        // getPhoto can retry with the same options.
        this.pickMediaBean = bean
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        // When both hosts are given, the Activity is used for the check and for the picker.
        val hasPermissions = if (activity != null) EasyPermissions.hasPermissions(activity, *perms)
        else fragment?.let { EasyPermissions.hasPermissions(it.requireContext(), *perms) } ?: false

        if (hasPermissions) {
            val pictureSelectionModel: PictureSelectionModel?
            var config = true
            if (bean.pictureAction == PictureAction.IMAGE_LIST) {
                pictureSelectionModel =
                    if (activity != null) PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                    else PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage())
            } else if (bean.pictureAction == PictureAction.CAMERA) {
                pictureSelectionModel =
                    if (activity != null) PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                    else PictureSelector.create(fragment).openCamera(PictureMimeType.ofImage())
            } else if (bean.pictureAction == PictureAction.VIDEO) {
                pictureSelectionModel =
                    if (activity != null) PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo())
                    else PictureSelector.create(fragment).openGallery(PictureMimeType.ofVideo())
                config = false
            } else {
                pictureSelectionModel = null
            }

            // Compressed files go into a "compress" folder under the host's files dir, e.g. files
            // dir "/data/app/files" gives "/data/app/files/compress/". The folder is created if
            // missing.
            val path = "${activity?.filesDir?.toString() ?: fragment?.activity?.filesDir?.toString() ?: "/storage/emulated/0"}/compress/"
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            var maxSelectNum = bean.maxSelectNum
            // E.g. 0 or -2 become 1, which then selects SINGLE mode.
            if (maxSelectNum < 1) {
                maxSelectNum = 1
            }
            // E.g. a maxSelectNum of 3 gives MULTIPLE, and 1 gives SINGLE.
            val selectionMode = if (maxSelectNum > 1) {
                PictureConfig.MULTIPLE
            } else {
                PictureConfig.SINGLE
            }

            //进入时设置预选文件
            val selectionPictureList: List<LocalMedia>? = bean.selectionPicture?.takeIf { it.isNotEmpty() }?.mapNotNull {
                // Pre-selection only finds media recorded by earlier picks of this instance.
                // Matching is by original or Android Q path plus compress path, or by id. An entry
                // with no match is dropped from the list, and an empty list is passed on as null.
                selectionMediaList.find { o -> ((it.path == o.path || it.path == o.androidQToPath) && it.compressPath == o.compressPath) || it.id == o.id }
            }

            pictureSelectionModel?.apply {
                isMaxSelectEnabledMask(true)                  // 选择数到了最大阀值列表是否启用蒙层效果
                loadImageEngine(ImageLoadEngine.instance)                // 图片加载引擎
                maxSelectNum(maxSelectNum)                    // 最大图片选择数量
                maxVideoSelectNum(bean.maxVideoSelectNum)     // 视频最大选择数量,
                minSelectNum(bean.minSelectNum)               // 最小选择数量
                isReturnEmpty(bean.isReturnEmpty)             // 是否允许不选择直接返回
                selectionMode(selectionMode)                  // 多选 or 单选
                // False only for VIDEO, so a single video pick waits for confirmation, while a
                // single image is returned at once.
                isSingleDirectReturn(bean.pictureAction != PictureAction.VIDEO)          // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                previewImage(true)                            // 是否可预览图片
                isCamera(true)                                // 是否显示拍照按钮
                isGif(false)                                  // 是否显示gif图片
                compressQuality(80)                           // 图片压缩后输出质量 0~ 100
                compress(config)                              // 是否压缩 ture or false
                compressSavePath(path)                         // 压缩图片保存地址
                isMaxSelectEnabledMask(bean.isMaxSelectEnabledMask)      // 选择数到了最大阀值列表是否启用蒙层效果
                selectionMedia(selectionPictureList)          // 预选文件
                videoMaxSecond(bean.videoMaxSecond)           // 查询多少秒以内的视频
                queryMaxFileSize(bean.queryMaxFileSize)      // 只查询多少MB以内的视频
                previewVideo(true)                            // 是否预览视频
                // forResult is chained onto the last setter and launches the picker. The picked
                // media arrive in the listener below.
                minimumCompressSize(bean.minimumCompressSize)        // 最小压缩大小
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            // An empty pick returns without calling pictureResult.
                            if (result.isEmpty()) return
                            // 只记录之前未选过的文件
                            val filteredList = mutableListOf<LocalMedia>()
                            result.forEach { media ->
                                if (selectionMediaList.find { it.path == media.path && it.androidQToPath == media.androidQToPath && it.compressPath == media.compressPath || it.id == media.id } == null) {
                                    filteredList.add(media)
                                }
                            }
                            selectionMediaList.addAll(filteredList)
                            val pictureResult: PictureResult? = bean.pictureResult
                            pictureResult?.let { res ->
                                val pathList = mutableListOf<PictureBean>()
                                // Reports every returned item, including ones already recorded,
                                // not just filteredList.
                                result.forEach {
                                    // E.g. an androidQToPath of "" with a path of "/a.jpg" gives
                                    // "/a.jpg".
                                    pathList.add(PictureBean(it.id, it.androidQToPath.let { path -> if (!path.isNullOrEmpty()) path else it.path }, it.compressPath ?: ""))
                                }
                                res.result(pathList)
                            }

                        }

                        // Cancelling neither changes the record nor notifies the caller.
                        override fun onCancel() {
                        }
                    })
            }

        } else {
            // The Activity gets the request when both hosts exist. The early return keeps the
            // fragment from asking a second time.
            if (activity != null) {
                EasyPermissions.requestPermissions(activity, activity.getString(R.string.need_write_sd), REQ_PERMISSION, *perms)
                return
            }
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, fragment.getString(R.string.need_write_sd), REQ_PERMISSION, *perms)
            }
        }
    }

}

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
    // Item 2 opens the image list and item 1 the camera. Any other item closes nothing and starts
    // no pick.
    if (it == 2 || it == 1) {
      val action = if (it == 2) PickMediaUtil.PictureAction.IMAGE_LIST else PickMediaUtil.PictureAction.CAMERA

      // A given fragment hosts the picker. The activity is used only when no fragment is passed.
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
 * A Java-callable name for the extension. It copies selectionPicture into a mutable list to fit
 * the extension's parameter type.
 */
@JvmName("showPhotoDialogOf")
fun showPhotoDialog(pickMediaUtil: PickMediaUtil, activity: FragmentActivity, fragment: Fragment?, maxSelectNum: Int, selectionPicture: List<PickMediaUtil.PictureBean>?, pictureResult: PickMediaUtil.PictureResult) = pickMediaUtil.showPhotoDialog(activity, fragment, maxSelectNum, selectionPicture?.toMutableList(), pictureResult)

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
  // With nothing to upload, it reports success with an empty URL string on the main dispatcher,
  // and OssUploader is never called.
  if (imgComPressPathList.isNullOrEmpty()) {
    GlobalScope.launch(Dispatchers.Main) { commitContent.invoke(true, "", filed) }
  } else {
    // Every path gets the same ossDir and autoKey.
    val fileInfoList = imgComPressPathList.map {
      FileInfo(localPath = it, ossDir = ossKey, autoKey = autoKey)
    }
    // The results arrive through uploadImgCallback, which passes filed back to commitContent
    // unchanged.
    OssUploader.upload(activity, fileInfoList, uploadImgCallback(commitContent, filed, activity))
  }
}


/**
 * imgPath maps to path, and id and compressPath keep their names.
 */
fun FeedBackImg.toPictureBean(): PickMediaUtil.PictureBean {
  return PickMediaUtil.PictureBean(id, imgPath, compressPath)
}

/**
 * A null list gives null, not an empty list.
 */
fun List<FeedBackImg>?.toPictureBeanList(): MutableList<PickMediaUtil.PictureBean>? {
  return this?.map {
    it.toPictureBean()
  }?.toMutableList()
}

fun PickMediaUtil.PictureBean.toFeedBackImg(): FeedBackImg {
  return FeedBackImg(id, path, compressPath)
}

fun List<PickMediaUtil.PictureBean>.toFeedBackImgList(): MutableList<FeedBackImg> {
  return map {
    it.toFeedBackImg()
  }.toMutableList()
}

/**
 * Nothing to upload: reports success with no URLs.
 */
suspend fun uploadImgSuspend(commitContent: (success: Boolean, msg: String, filed: Any?) -> Unit, filed: Any?) {
  // Calls commitContent in the calling coroutine's context. Unlike uploadImg, it does not switch
  // to the main dispatcher.
  commitContent.invoke(true, "", filed)
}

/**
 * The upload listener that reports a batch: a failure as false (with the "compress failed" dialog),
 * completion as true with the URLs comma-joined, e.g. ["a.jpg","b.jpg"] gives "a.jpg,b.jpg";
 * progress calls are ignored.
 */
fun uploadImgCallback(commitContent: (success: Boolean, msg: String, filed: Any?) -> Unit,
                      filed: Any?,
                      activity: FragmentActivity) = { isCompressFailed: Boolean, isUploaded: Boolean, _: Int, _: Long, _: Long,
                                                      _: Long, _: Long, _: Int, resUrlList: MutableList<String> ->
  if (isCompressFailed) {
    // isCompressFailed is checked first, so a call with both flags set reports false and shows the
    // dialog.
    GlobalScope.launch(Dispatchers.Main) { commitContent.invoke(false, "", filed) }
    TipManager.showDialog(activity, activity.getString(R.string.dialog_tip_title), activity.getString(R.string.compress_failed))
  } else if (isUploaded) {
    val urls = resUrlList.joinToString(",")
    // When neither flag is set, as with a progress call, commitContent is not invoked.
    GlobalScope.launch(Dispatchers.Main) { commitContent.invoke(true, urls, filed) }
  }
}
