package cn.welverex.lzm.common.connector

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The service at "/user/token_service" that renews the token: (code, token, message).
 */
interface ITokenProvider : IProvider {
    fun refreshToken(): Triple<Int, String, String>
}
