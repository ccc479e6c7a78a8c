package cn.welverex.lzm.parking.bean

/** The partner's advert on the parking page. */
class ParkingAdvEntity {
    var display = false
    var coverImg: String? = null
}
