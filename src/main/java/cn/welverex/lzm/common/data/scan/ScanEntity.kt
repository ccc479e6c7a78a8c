package cn.welverex.lzm.common.data.scan

/**
 * What a scanned app code stands for: the project it belongs to, how it jumps (bizType
 * jumpControl / jumpDirect) and where (jumpType, jumpId, infoUrl).
 */
data class ScanEntity(
        val project: String? = null,
        val bizType: String? = null,
        val bizTitle: String? = null,
        val jumpType: Int = 0,
        val jumpId: Int = 0,
        val infoUrl: String? = null,
        val bizExt: BizExt = BizExt()
) {
    /** The entry's window (epoch milliseconds) and whether the scan screen keeps it. */
    data class BizExt(val isRetainEntrance: Boolean = false, val startTime: Long = 0, val endTime: Long = 0)
}
