package cn.welverex.lzm.common.util

/**
 * A local file to upload; fileKey is its storage key, or the folder of a key made on upload when
 * autoKey is set.
 */
class FileInfo(localPath: String, ossDir: String, val autoKey: Boolean) {
    val path = localPath
    var fileKey = ossDir
}
