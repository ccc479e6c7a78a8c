package cn.welverex.lzm.user.data.bean

import org.greenrobot.essentials.StringUtils

class LoginInfo {
    var phone: String = ""

    // Stored as the lowercase SHA-256 hex digest of the given plain password
    var password = ""
        set(value) {
            // Each assignment is hashed, so assigning an already hashed value hashes it again.
            field = StringUtils.digest(value, "SHA-256", "UTF-8").toLowerCase()
        }
    var deviceId: String = ""
    var deviceType: Int = 1
}
