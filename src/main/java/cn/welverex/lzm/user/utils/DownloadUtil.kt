/*
 * Downloads an update APK through the system DownloadManager into the app's external Downloads
 * folder, and falls back to opening the link in a browser. download first checks that the
 * downloads provider is enabled and removes any earlier file of the same name. It then enqueues a
 * request and saves its id in SpAccessor under "downloading_id". If the provider is disabled, or
 * any step up to enqueueing throws, the URL is handed to an ACTION_VIEW intent instead.
 */
package cn.welverex.lzm.user.utils

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.webkit.MimeTypeMap

import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.user.R

import java.io.File

object DownloadUtil {
    /**
     * The file name is fixed, so each download replaces the previous one in the same folder.
     */
    private const val DOWNLOAD_PATH = "update.apk"


    /**
     * 执行下载
     */
    fun download(context: Context, url: String?) {
        // 下载地址为空，直接返回
        if (TextUtils.isEmpty(url)) {
            return
        }
        // 先判断系统是否支持下载功能
        if (isDownloadManagerAvailable(context)) {
            // Any exception here, including a URL the Request constructor rejects because it is
            // not http or https, sends the user to the browser path.
            try {
                //先查询文件是否存在，存在删除
                val file: File = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_PATH);
                if (file.exists()) {
                    file.delete()
                    System.out.println("DownloadUtil.download 文件已存在，删除")
                }

                //生成downloadManager
                val downloadManager =
                    context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val downloadUri: Uri = Uri.parse(url)
                val request: DownloadManager.Request = DownloadManager.Request(downloadUri)
                request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_MOBILE or
                            DownloadManager.Request.NETWORK_WIFI
                )
                request.setAllowedOverRoaming(false)
                // This is null when the URL has no recognised extension, and the request then
                // carries no explicit MIME type.
                val mimeString: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(
                        url
                    )
                )
                request.setMimeType(mimeString)
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setDestinationInExternalFilesDir(
                    context,
                    Environment.DIRECTORY_DOWNLOADS,
                    DOWNLOAD_PATH
                )
                //在下载界面中显示
                request.setVisibleInDownloadsUi(true)
                val title: String = ResUtil.str(R.string.app_name)
                request.setTitle(title).setDescription(ResUtil.str(R.string.apk_downloading))
                //添加一个下载任务
                val downloadId: Long = downloadManager.enqueue(request)
                // This overwrites any earlier id, so only the latest enqueued download is
                // remembered.
                SpAccessor.put("downloading_id", downloadId)
            } catch (e: Exception) {
                userBrowserDownload(context, url)
            }
        } else {
            userBrowserDownload(context, url)
        }
    }


    /**
     * 判断系统是否支持下载功能
     *
     * @param context 上下文
     */
    fun isDownloadManagerAvailable(context: Context): Boolean {
        // Reports unavailable when the package is unknown, since getApplicationEnabledSetting
        // throws for a missing package and the catch returns false.
        return try {
            val state: Int = context.getPackageManager()
                .getApplicationEnabledSetting("com.android.providers.downloads")
            // Only the three disabled states count as unavailable; DEFAULT and ENABLED both return
            // true.
            !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
        } catch (e: java.lang.Exception) {
            false
        }
    }

    /**
     * 系统下载功能不可用时
     * 用系统浏览器打开下载链接
     *
     * @param context 上下文
     * @param url     下载地址
     */
    private fun userBrowserDownload(context: Context, url: String?) {
        // download reaches this only after its empty-URL check, so url is non-null here.
        val uri: Uri = Uri.parse(url)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
