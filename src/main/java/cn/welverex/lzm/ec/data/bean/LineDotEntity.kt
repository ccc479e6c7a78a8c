package cn.welverex.lzm.ec.data.bean

/**
 * 进度线上的一个节点，x 由 LineDotView 排布时写入
 */
class LineDotEntity(val name: String, val isHigh: Boolean) {
    var x: Float = 0f
}
