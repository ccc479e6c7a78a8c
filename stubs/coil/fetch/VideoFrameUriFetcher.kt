/*
 * Takes any Uri and returns the frame at full size, where coil-video's fetcher takes only videos
 * and scales the frame to the requested size.
 */
package coil.fetch

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri

import coil.bitmappool.BitmapPool
import coil.decode.DataSource
import coil.decode.Options
import coil.size.Size

/**
 * Replacement for coil-video 0.x's video frame fetcher (not served): a video's first frame.
 */
class VideoFrameUriFetcher(private val context: Context) : Fetcher<Uri> {
    override fun handles(data: Uri) = true

    override fun key(data: Uri) = data.toString()

    override suspend fun fetch(pool: BitmapPool, data: Uri, size: Size, options: Options): FetchResult {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, data)
            val frame = retriever.getFrameAtTime(0) ?: throw IllegalStateException("no frame in $data")
            return DrawableResult(BitmapDrawable(context.resources, frame), false, DataSource.DISK)
        } finally {
            retriever.release()
        }
    }
}
