package cn.welverex.lzm.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever

object MediaUtil {


    /**
     * With inJustDecodeBounds set, no bitmap is allocated. Only outWidth, outHeight and
     * outMimeType are filled in.
     */
    fun getPictureOptions(filePath: String): BitmapFactory.Options {
        val options = BitmapFactory.Options()
            .apply {
                inJustDecodeBounds = true
            }
        BitmapFactory.decodeFile(filePath, options)
        return options
    }

    /**
     * 获取视频信息
     */
    fun getVideoInfo(filePath: String): VideoInfo {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            var videoInfo: VideoInfo
            // The first VideoInfo argument is this duration in milliseconds, despite the variable
            // name.
            val vWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
            val vHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            val vLength = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            //获取旋转角
            val rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            // For a 90° or 270° rotation, width and height are swapped so the size matches the
            // displayed orientation.
            videoInfo = if ("90" == rotate || "270" == rotate) {
                VideoInfo(vWidth, vLength, vHeight)
            } else {
                VideoInfo(vWidth, vHeight, vLength)
            }
            return videoInfo
        } finally {
            // The retriever is released after all metadata has been read, or when reading fails.
            retriever.release()
        }
    }

    /**
     * 获取视频缩略图
     * @param path String
     * @return Bitmap
     */
    fun getVideoThumb(path: String): Bitmap {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val bitmap = retriever.frameAtTime
            return bitmap
        } finally {
            retriever.release()
        }
    }

}
