/*
 * Deletes app data directories and arbitrary paths, and measures and formats folder sizes. Each
 * clean* method resolves a directory from the Context or a path and hands it to
 * deleteFilesByDirectory, which removes only that directory's direct children;
 * cleanApplicationData runs them in a fixed order. deleteFolderFile walks a tree recursively
 * instead, and getCacheSize feeds the recursive getFolderSize sum into getFormatSize.
 */
package cn.welverex.lzm.common.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import java.io.File
import java.math.BigDecimal

/**
 * 应用数据清除管理器
 */
object DataCleanManager {

    /**
     * * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     * @param context
     */
    fun cleanInternalCache(context: Context) {
        deleteFilesByDirectory(context.cacheDir)
    }

    /**
     * * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases)
     * @param context
     */
    fun cleanDatabases(context: Context) {
        // The path is built by hand from the package name; if the directory does not exist,
        // deleteFilesByDirectory skips it.
        deleteFilesByDirectory(File("/data/data/" + context.packageName + "/databases"))
    }

    /**
     * * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
     * @param context
     */
    fun cleanSharedPreference(context: Context) {
        deleteFilesByDirectory(File("/data/data/" + context.packageName + "/shared_prefs"))
    }

    /**
     * * 按名字清除本应用数据库
     * @param context
     */
    fun cleanDatabaseByName(context: Context, dbName: String?) {
        context.deleteDatabase(dbName)
    }

    /**
     * * 清除/data/data/com.xxx.xxx/files下的内容
     * @param context
     */
    fun cleanFiles(context: Context) {
        deleteFilesByDirectory(context.filesDir)
    }

    /**
     * * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     * @param context
     */
    fun cleanExternalCache(context: Context) {
        // Nothing is deleted unless external storage is mounted.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteFilesByDirectory(context.externalCacheDir)
        }
    }

    /**
     * * 清除自定义路径下的文件，使用需小心，请不要误删。而且只支持目录下的文件删除
     * @param filePath
     */
    fun cleanCustomCache(filePath: String?) {
        deleteFilesByDirectory(File(filePath))
    }

    /**
     * * 清除本应用所有的数据，使用需小心，请不要误删。而且只支持目录下的文件删除
     * @param context
     * @param filepath
     */
    fun cleanApplicationData(context: Context, vararg filepath: String) {
        // The order is internal cache, external cache, databases, preferences and files, then each
        // custom path as given.
        cleanInternalCache(context)
        cleanExternalCache(context)
        cleanDatabases(context)
        cleanSharedPreference(context)
        cleanFiles(context)
        for (filePath in filepath) {
            cleanCustomCache(filePath)
        }
    }

    /**
     * * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
     * @param directory
     */
    private fun deleteFilesByDirectory(directory: File?) {
        // A null, missing or non-directory argument is ignored. A subdirectory that still holds
        // entries stays, since File.delete removes a directory only when it is empty.
        if (directory != null && directory.exists() && directory.isDirectory) {
            for (item in directory.listFiles()) {
                item.delete()
            }
        }
    }

    /**
     * * 取得文件夹大小
     * @param file
     * @return
     */
    fun getFolderSize(file: File): Long {
        // Sizes are summed recursively. If anything throws, the trace is printed and the sum
        // reached so far is returned.
        var size: Long = 0
        try {
            val fList = file.listFiles()
            for (i in fList.indices) {
                // 如果下面还有文件
                if (fList[i].isDirectory)
                    size += getFolderSize(fList[i])
                else
                    size += fList[i].length()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * * 删除指定目录下文件及目录
     *
     * @param filePath
     * * @param deleteThisPath
     */
    fun deleteFolderFile(filePath: String?, deleteThisPath: Boolean) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                val file = File(filePath)
                if (file.isDirectory) {// 如果下面还有文件
                    val files = file.listFiles()
                    for (i in files.indices) {
                        // Each child is deleted itself (true), so a tree is emptied bottom-up
                        // before its root is checked.
                        deleteFolderFile(files[i].absolutePath, true)
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory) {// 如果是文件，删除
                        file.delete()
                    } else {// 目录
                        // The directory goes only if all its children were removed.
                        if (file.listFiles().size == 0) {// 目录下没有文件或者目录，删除
                            file.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * * 格式化单位
     *
     * @param size
     * @return
     */
    fun getFormatSize(size: Double): String {
        // Each step divides by 1024 and stops at the first unit below 1, rounding half up to two
        // places. For example, 1536.0 becomes 1.5 KB and "1.50K", and anything under 1024 bytes
        // returns "0.0M".
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0.0M"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Double.toString gives the short decimal form, so the rounding works on that value
            // rather than on the exact binary double.
            val result1 = BigDecimal(java.lang.Double.toString(kiloByte))
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(java.lang.Double.toString(megaByte))
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M"
        }

        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(java.lang.Double.toString(gigaByte))
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "G"
        }
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T"
    }

    fun getCacheSize(file: File): String {

        // For example, a folder holding 3,145,728 bytes gives 3.0 MB and "3.00M".
        return getFormatSize(getFolderSize(file).toDouble())
    }

}
