package cn.welverex.lzm.web.bean

/** A scan's outcome, handed back to the page that asked for it. */
class QrCodeEntity {
    var success = false
    var message: String? = null
    var qrcode: String? = null
}
