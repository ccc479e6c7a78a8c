/*
 * Checks off the main thread whether an image URL's ETag has changed since it was last stored, and
 * if so reloads the image into the ImageView. The coroutine starts as soon as the object is built.
 * It registers the object as the view's attach listener so that a detach cancels it, and it always
 * unregisters in finally.
 */
package cn.welverex.lzm.common.util

import android.view.View
import android.widget.ImageView
import cn.welverex.lzm.common.R
import cn.welverex.lzm.common.data.SpAccessor
import coil.Coil
import coil.request.CachePolicy
import coil.request.LoadRequestBuilder
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.Request

/**
 * @Description 检查图片Etag值是否发生改变，如果发生改变，则重新加载
 */
internal class EtagCheckJob(val path: String, val imageView: ImageView) :
    View.OnAttachStateChangeListener {

    private val job: Job = GlobalScope.launch(Dispatchers.IO) {
        try {
            imageView.addOnAttachStateChangeListener(this@EtagCheckJob)
            val request = Request.Builder().url(path)
                .cacheControl(CacheControl.Builder().noCache().build()) //不使用缓存
                .head().build()
            val response = eTagReqClient.newCall(request).execute()
            // The last seen ETag is stored per URL under this key.
            val tag = "AVATAR_$path"
            val oldEtag = SpAccessor.getString(tag, "")
            val newEtag = response.header("ETag")
            // The image is reloaded only on a non-404 response whose ETag differs from the stored
            // one, and the new value is saved first.
            if (response.code() != 404 && newEtag != null && oldEtag != newEtag) {
                SpAccessor.put(tag, newEtag)

                // The WRITE_ONLY policies make Coil skip cached copies when reading but still
                // store the fresh image.
                val forceReq = LoadRequestBuilder(imageView.context)
                    .data(path)
                    .target(imageView)
                    .error(R.mipmap.common_default_avatar)
                    .memoryCachePolicy(CachePolicy.WRITE_ONLY)
                    .diskCachePolicy(CachePolicy.WRITE_ONLY)
                    .build()

                // The load targets the view, so it starts on the main dispatcher.
                withContext(Dispatchers.Main) {
                    Logger.i("头像发生变化，重新加载:$path")
                    Coil.imageLoader(forceReq.context).execute(forceReq)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            imageView.removeOnAttachStateChangeListener(this@EtagCheckJob)
        }
    }

    override fun onViewDetachedFromWindow(v: View?) {
        job.cancel()
    }

    override fun onViewAttachedToWindow(v: View?) {
    }
}
