/*
 * Pairs a service id with a quantity and a price held as Float.
 */
package cn.welverex.lzm.mr.bean

data class RoomServiceEntity(
    val serviceId: Int,
    val serviceNum: Int,
    val price: Float
)
