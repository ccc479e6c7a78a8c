package cn.welverex.lzm.common.util

/** A video's length in milliseconds and its size. */
data class VideoInfo(val duration: Long, val width: Int, val height: Int)
