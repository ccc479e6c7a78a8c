/*
 * Passes calls from the login and register pages through to one LoginRepository per ViewModel.
 * Each method returns what the repository returns, and the pages observe that.
 */
package cn.welverex.lzm.user.ui.vm

import androidx.lifecycle.ViewModel

import cn.welverex.lzm.user.data.bean.LoginInfo
import cn.welverex.lzm.user.data.repo.LoginRepository

class LoginVm : ViewModel() {
    private val repo = LoginRepository()

    fun login(phone: String, password: String, deviceId: String, deviceType: Int) = repo.login(LoginInfo().also {
        it.phone = phone
        it.password = password
        it.deviceId = deviceId
        it.deviceType = deviceType
    })

    /**
     * Takes deviceType before deviceId, the reverse of login's order, so callers must pass
     * arguments in exactly this order.
     */
    fun register(phone: String, password: String, deviceType: Int, deviceId: String, nickname: String, captcha: String, gender: Int) =
            repo.register(phone, password, deviceType, deviceId, nickname, captcha, gender)

    /** Asks for an SMS code; type 1 is for registering. */
    fun verify(phone: String, type: Int) = repo.verify(phone, type)

    fun logout() = repo.logout()
}
