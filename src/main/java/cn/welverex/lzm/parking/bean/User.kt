package cn.welverex.lzm.parking.bean

/** The part of the signed-in user's stored info that parking reads. */
class User {
    var phone = ""
}
