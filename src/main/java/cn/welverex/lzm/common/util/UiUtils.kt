package cn.welverex.lzm.common.util

import android.content.Context
import android.graphics.drawable.Drawable
import cn.welverex.lzm.common.BaseApp
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoaderBuilder
import coil.request.GetRequestBuilder

class UiUtils {
    companion object {
        /**
         * Built when the companion is first used, so BaseApp.instance() must already be available.
         */
        val coilLoader = ImageLoaderBuilder(BaseApp.instance()).componentRegistry(ComponentRegistry.Builder().build()).build()

        /**
         * 下载图片
         */
        suspend fun downloadImage(context: Context, path: String): Drawable? {
            val request = GetRequestBuilder(context).data(path).build()
            val loader = Coil.imageLoader(request.context)
            // Suspends until the request ends and returns null when no drawable results.
            return loader.execute(request).drawable
        }
    }
}
