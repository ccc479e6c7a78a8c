package cn.welverex.lzm.common.net.loader

import android.content.Context

import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * Opens a resource; null when it can't be had.
 */
interface ResourceLoader<T> {
    fun load(context: Context): InputStream?
}

/** The resource at a URL. */
class NetworkLoader(private val url: String) : ResourceLoader<String> {
    override fun load(context: Context): InputStream? = try {
        URL(url).openStream()
    } catch (e: IOException) {
        null
    }
}

/** A copy bundled in the assets. */
class DefaultAssetLoader(private val assetName: String) : ResourceLoader<String> {
    override fun load(context: Context): InputStream? = try {
        context.assets.open(assetName)
    } catch (e: IOException) {
        null
    }
}
