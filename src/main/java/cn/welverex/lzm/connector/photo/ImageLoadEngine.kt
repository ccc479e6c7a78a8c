/*
 * Loads images for the picture selector's ImageEngine through Coil. Every method follows the same
 * path: it skips an empty url, gets the Coil loader from UiUtils, and passes a File when
 * FileUtl.isLocalPath reports a local path or the raw string otherwise. It then runs a request
 * bound to imageView with R.color.c9 as both placeholder and error image. The variants differ only
 * in decode size and, for grid cells, in a second video-frame request tried after the first one
 * fails. The constructor is private, so callers share one instance.
 */
package cn.welverex.lzm.connector.photo

import android.content.Context
import android.net.Uri
import android.widget.ImageView

import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.connector.R

import coil.Coil
import coil.fetch.VideoFrameUriFetcher
import coil.request.LoadRequest
import coil.request.LoadRequestBuilder
import coil.request.Request

import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

import java.io.File

/**
 * 图片加载引擎
 **/
class ImageLoadEngine private constructor() : ImageEngine {

    companion object {
        /**
         * Created on first access. Kotlin's default lazy is synchronized, so concurrent first
         * calls still get a single engine.
         */
        val instance: ImageLoadEngine by lazy { ImageLoadEngine() }
    }

    /**
     * Loads at full size with no resize. An empty url returns without touching imageView, so the
     * view keeps whatever it showed before.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView
    ) {
        val coilLoader = UiUtils.getCoilLoader()
        if (url.isNotEmpty()) {
            if (FileUtl.isLocalPath(url)) {
                // Wrapping the path in a File makes Coil read it from disk instead of interpreting
                // the string itself.
                val file = File(url)
                // The request is built with imageView.context, not the context parameter, so it
                // follows the view's own context.
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(file).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                    }.build()
                )
            } else {
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(url).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                    }.build()
                )
            }
        }
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // The loading indicator is hidden before the request starts rather than when the image
        // arrives, so the callback hears nothing about success or failure.
        callback?.onHideLoading()
        val coilLoader = UiUtils.getCoilLoader()
        if (url.isNotEmpty()) {
            if (FileUtl.isLocalPath(url)) {
                val file = File(url)
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(file).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                    }.build()
                )
            } else {
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(url).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                    }.build()
                )
            }
        }
    }

    /**
     * Builds the same request as the three-argument form.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?
    ) {
        val coilLoader = UiUtils.getCoilLoader()
        if (url.isNotEmpty()) {
            if (FileUtl.isLocalPath(url)) {
                val file = File(url)
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(file).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                    }.build()
                )
            } else {
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(url).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                    }.build()
                )
            }
        }
    }

    override fun loadGridImage(
        context: Context,
        url: String,
        imageView: ImageView
    ) {
        val coilLoader = UiUtils.getCoilLoader()
        if (url.isNotEmpty()) {
            if (FileUtl.isLocalPath(url)) {
                val file = File(url)
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(file).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                        // Decoding at 200 by 200 keeps each grid thumbnail small in memory.
                        size(200, 200)
                        // Handles data that does not decode as an image: on failure, a second
                        // request asks VideoFrameUriFetcher for a frame of the same url read as a
                        // video.
                        listener(object : Request.Listener {
                            override fun onError(request: Request, throwable: Throwable) {
                                super.onError(request, throwable)
                                // This local hides the failed request parameter. It always passes
                                // the url string, even in the local-file branch, and uses the
                                // context parameter rather than imageView.context.
                                val request = LoadRequestBuilder(context)
                                    .data(url)
                                    .target(imageView)
                                    // 获取视频第一帧
                                    .fetcher(VideoFrameUriFetcher(context))
                                    .build()
                                // Runs on Coil's default image loader, not the one from UiUtils,
                                // and sets no size, placeholder or error image.
                                Coil.imageLoader(request.context).execute(request)
                            }
                        })
                    }.build()
                )
            } else {
                // The remote branch uses the same 200 by 200 thumbnail and the same video-frame
                // fallback as the local branch.
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(url).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                        size(200, 200)
                        listener(object : Request.Listener {
                            override fun onError(request: Request, throwable: Throwable) {
                                super.onError(request, throwable)
                                val request = LoadRequestBuilder(context)
                                    .data(url)
                                    .target(imageView)
                                    // 获取视频第一帧
                                    .fetcher(VideoFrameUriFetcher(context))
                                    .build()
                                Coil.imageLoader(request.context).execute(request)
                            }
                        })
                    }.build()
                )
            }
        }
    }

    /**
     * Folder covers decode at 180 by 180 instead of the grid's 200; otherwise the request matches
     * loadImage.
     */
    override fun loadFolderImage(
        context: Context,
        url: String,
        imageView: ImageView
    ) {
        val coilLoader = UiUtils.getCoilLoader()
        if (url.isNotEmpty()) {
            if (FileUtl.isLocalPath(url)) {
                val file = File(url)
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(file).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                        size(180, 180)
                    }.build()
                )
            } else {
                coilLoader.execute(
                    LoadRequest.Builder(imageView.context).data(url).target(imageView).apply {
                        placeholder(R.color.c9)
                        error(R.color.c9)
                        size(180, 180)
                    }.build()
                )
            }
        }
    }

    override fun loadAsGifImage(
        context: Context,
        url: String,
        imageView: ImageView
    ) {
    }
}
