package cn.welverex.lzm.common.util

import android.content.Context
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.OssToken
import cn.welverex.lzm.common.data.service.CommonService
import cn.welverex.lzm.common.net.RetrofitManager
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.orhanobut.logger.Logger
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object OssUploader {

    val service: CommonService = RetrofitManager.create(CommonService::class.java)

    /**
     * 获取上传凭证
     */
    fun getToken(): Call<NetResp<OssToken>> = service.getOssToken()

    /**
     *  upload files to oss
     * @param context Context
     * @param fileInfos List<FileInfo>
     * @param uploadListener status is true when the upload failed; complete is true once all are uploaded.
     * ((status:Boolean, complete:Boolean, progress:Int, totalSize:Long, uploadedSize:Long, currentSize:Long, currentUploadedSize:Long, currentIndex:Int, resUrls: MutableList<String>) -> Unit)?
     */
    fun upload(context: Context,
               fileInfos: List<FileInfo>,
               uploadListener: ((status: Boolean,
                                 complete: Boolean,
                                 progress: Int,
                                 totalSize: Long,
                                 uploadedSize: Long,
                                 currentSize: Long,
                                 currentUploadedSize: Long,
                                 currentIndex: Int,
                                 resUrls: MutableList<String>) -> Unit)?
    ) {

        // An empty list is reported straight away as a failure (status true), complete false and no URLs,
        // and no token is requested.
        if (fileInfos.isEmpty()) {
            uploadListener?.invoke(true, false, 0, 0, 0, 0, 0, 0, mutableListOf())
            return
        }

        val resUrls: MutableList<String> = mutableListOf()
        var totalSize = 0L    //总大小
        // Files that do not exist add 0 to the total, so progress is measured only over files that
        // are present.
        for (info in fileInfos) {
            val file = File(info.path)
            if (file.exists()) {
                totalSize += file.length()
            }
        }

        // A fresh STS token is fetched for every batch. A failed request or an empty body is
        // reported as a failure (status true) before any upload starts.
        service.getOssToken()
            .enqueue(object : Callback<NetResp<OssToken>> {
                override fun onFailure(call: Call<NetResp<OssToken>>, t: Throwable) {
                    uploadListener?.invoke(true, false, 0, totalSize, 0, 0, 0, 0, resUrls)
                }

                override fun onResponse(call: Call<NetResp<OssToken>>, response: Response<NetResp<OssToken>>) {
                    val ossToken = response.body()?.data
                    if (ossToken == null) {
                        uploadListener?.invoke(true, false, 0, totalSize, 0, 0, 0, 0, resUrls)
                        return
                    }
                    // 使用临时凭证创建OSS客户端
                    val credentialProvider = OSSStsTokenCredentialProvider(
                        ossToken.accessKeyId,
                        ossToken.accessKeySecret,
                        ossToken.securityToken)
                    // An endpoint given by IP address needs its Host header set.
                    val conf = ClientConfiguration().apply { ipWithHeader = URI(ossToken.endpoint).authority }
                    val ossClient = OSSClient(context, ossToken.endpoint, credentialProvider, conf)
                    // Uploading starts at index 0 and shares one resUrls list for the whole batch.
                    upload(totalSize, fileInfos, ossToken, ossClient, uploadListener, 0, resUrls)
                }
            })
    }


    /**
     * 上传文件
     * @param totalSize Long
     * @param originalList List<FileInfo>
     * @param ossToken OssToken
     * @param ossClient OSSClient
     * @param uploadListener ((status: Boolean, complete: Boolean, progress: Int, totalSize: Long, uploadedSize: Long, currentSize: Long, currentUploadedSize: Long, currentIndex: Int, resUrls: MutableList<String>) -> Unit)?
     * @param currentIndex Int
     * @param resUrls MutableList<String>
     */
    internal fun upload(totalSize: Long,
                        originalList: List<FileInfo>,
                        ossToken: OssToken,
                        ossClient: OSSClient,
                        uploadListener: ((status: Boolean, complete: Boolean, progress: Int, totalSize: Long, uploadedSize: Long, currentSize: Long, currentUploadedSize: Long, currentIndex: Int, resUrls: MutableList<String>) -> Unit)?,
                        currentIndex: Int,
                        resUrls: MutableList<String>) {
        //上传结束
        if (currentIndex >= originalList.size){
            // Completion reports 100% and repeats the last file's length as both current sizes.
            val file = File(originalList.last().path)
            //告知上传结束
            uploadListener?.invoke(false, true, 100, totalSize, totalSize, file.length(), file.length(), currentIndex, resUrls)
            return
        }

        Logger.d("上传文件，当前文件序号${currentIndex}")
        val fileInfo = originalList[currentIndex]

        // 构造上传请求。
        var progress = 0
        var uploadedSize = 0L
        var currentSize = 0L
        var currentUploadedSize = 0L

        if (fileInfo.autoKey) {
            // Overwrites fileKey on the caller's FileInfo in place, so the generated key is
            // visible after the call.
            fileInfo.fileKey = fileKey(fileInfo.fileKey)
        }

        val put = PutObjectRequest(
            ossToken.bucket,
            fileInfo.fileKey, fileInfo.path
        )

        //进行上传和监听上传结果
        put.progressCallback = object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest?, uploaded: Long, total: Long) {
                currentUploadedSize = uploaded
                currentSize = total
                // Example: files of 200 and 300 bytes, at index 1 with 150 bytes sent: (200 + 150)
                // * 100 / 500 = 70%.
                uploadedSize = calUploadedSize(originalList, currentIndex, currentUploadedSize)
                progress = if (totalSize == 0L) 0 else (uploadedSize * 100 / totalSize).toInt()
                uploadListener?.invoke(false, false, progress, totalSize, uploadedSize, currentSize, currentUploadedSize, currentIndex, resUrls)
            }
        }

        // Files upload one at a time. The next upload starts only from onSuccess, so resUrls keeps
        // input order.
        ossClient.asyncPutObject(
            put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    resUrls.add("${ossToken.host}/${fileInfo.fileKey}")
                    // 继续上传下一个文件
                    upload(totalSize, originalList, ossToken, ossClient, uploadListener, currentIndex + 1, resUrls)
                }

                // A failure stops the chain. resUrls keeps the URLs of files that finished before
                // it, and the last progress values are reported.
                override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                    clientException?.printStackTrace()
                    serviceException?.printStackTrace()
                    uploadListener?.invoke(true, false, progress, totalSize, uploadedSize, currentSize, currentUploadedSize, currentIndex, resUrls)
                }
            }
        )
    }


    /**
     * 计算已经上传的文件大小
     * @param fileInfos List<FileInfo>
     * @param currentIndex Int
     * @param currentSize Long
     * @return Long
     */
    internal fun calUploadedSize(fileInfos: List<FileInfo>, currentIndex: Int, currentSize: Long): Long {
        // Returns the full length of every file before currentIndex plus the bytes sent so far of
        // the current file. Missing files count as 0.
        if (currentIndex == 0){
            return  currentSize
        }
        var totalSize = currentSize
        (0 until currentIndex).forEach {
            val file = File(fileInfos[it].path)
            if (file.exists()) {
                totalSize += file.length()
            }
        }
        return totalSize
    }


    /**
     * Produces "<key>/<yyyyMMdd>/<epoch millis>", for example "avatar/<date>/<millis>".
     */
    private fun fileKey(key: String): String {
        val dt = SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())
        val randomKey = System.currentTimeMillis().toString()
        return "$key/$dt/$randomKey"
    }
}
