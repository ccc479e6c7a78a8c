/*
 * Returns a resource's bytes either from a cache loader or, when its checksum has changed, from
 * the network. Offline, the cache is read at once on the calling thread. Online, a coroutine on
 * the IO dispatcher sends a HEAD request and compares its Content-MD5 header with the checksum
 * stored in SpAccessor under the URL, then hands the bytes to the listener on the main thread.
 */
package cn.welverex.lzm.common.net.loader

import android.content.Context
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

object CacheableResourceLoader {
    /**
     * Shared client with a two-second connect timeout; its other timeouts keep OkHttp's defaults.
     */
    internal val httpClient: OkHttpClient

    init {
        httpClient = with(OkHttpClient.Builder()) {
            connectTimeout(2, TimeUnit.SECONDS)
            build()
        }
    }


    /**
     * The listener's Boolean is true only when the bytes came from NetworkLoader; the bytes are
     * null when no source yields a stream.
     */
    fun load(context: Context, url: String, cacheLoader: ResourceLoader<*>, loadListener: (ByteArray?, Boolean) -> Unit) {
        if (!AppUtils.isNetworkConnected()) {
            loadListener(cacheLoader.load(context)?.use { it.readBytes() }, false)
            return
        }

        var fromNetwork = false
        var newMd5: String? = null
        GlobalScope.launch(Dispatchers.IO) {
            val bytes = try {
                val md5 = SpAccessor.getString(url, url)
                val request = with(Request.Builder()) {
                    url(url)
                    cacheControl(CacheControl.Builder().noCache().build())
                    head()
                    build()
                }

                val response = httpClient.newCall(request).execute()
                // Reuse the cached copy while the server's Content-MD5 matches the stored one
                val inputStream =
                        if (response.isSuccessful) {
                            val header = response.header("Content-MD5")

                            if (md5 == header) {
                                cacheLoader.load(context)
                            } else {
                               // The new checksum is stored only after the body has been read.
                               newMd5 = header
                                fromNetwork = true
                                // If the download returns no stream, the cached copy is used and
                                // the flag drops back to false, so the old checksum is kept.
                                NetworkLoader(url).load(context) ?: cacheLoader.load(context).also { fromNetwork = false }

                            }
                        } else {
                            cacheLoader.load(context)
                        }
                inputStream?.use { it.readBytes() }
            } catch (e: Exception) {
                fromNetwork = false
                cacheLoader.load(context)?.use { it.readBytes() }
            }
            if (fromNetwork && bytes != null) {
                SpAccessor.put(url, newMd5)
            }
            withContext(Dispatchers.Main) {
                loadListener(bytes, fromNetwork)
            }

        }
    }
}
