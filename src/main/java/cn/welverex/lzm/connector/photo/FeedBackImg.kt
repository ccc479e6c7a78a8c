package cn.welverex.lzm.connector.photo

import java.io.Serializable

/**
 * A picked (or already uploaded) image: its path, and the compressed copy that is uploaded.
 */
data class FeedBackImg(val id: Long, val imgPath: String, val compressPath: String) : Serializable {
    constructor(imgPath: String) : this(0, imgPath, imgPath)
}
