/*
 * Exchanges the stored token for a new one, saves it on success, and turns every outcome into a
 * (code, token, message) triple for the shared token-refresh hook. The request runs synchronously
 * through execute, so a thrown network error, an HTTP error and an answer without a token each
 * return on their own path.
 */
package cn.welverex.lzm.user.data.service

import android.content.Context

import cn.welverex.lzm.common.connector.ITokenProvider
import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.net.RetrofitManager

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Renews the signed-in user's token (blocking; callers run it off the main thread): (0, new token,
 * message) on success, else (error code, "", message).
 */
@Route(path = "/user/token_service")
class TokenProviderImpl : ITokenProvider {
    override fun init(context: Context?) {}

    override fun refreshToken(): Triple<Int, String, String> {
        val service = RetrofitManager.create(UserService::class.java)
        // A thrown exception, such as no connection or a timeout, becomes code -1 with an empty
        // token.
        val answer = runCatching { service.refreshToken(mapOf("token" to ITokenProviderHelper.getToken())).execute() }.getOrNull()
                ?: return Triple(-1, "", "网络异常，请稍后重试")
        val body = answer.body()
        val token = body?.data?.get("token")
        if (!answer.isSuccessful || token == null) {
            // Retrofit leaves body null on a non-2xx answer, so the parsed error body supplies
            // code and message; a 2xx answer without a token keeps the body's own code and
            // message.
            val error = NetResp.fromJson<Any>(answer.errorBody()?.string(), answer.code())
            return Triple(body?.code ?: error.code, "", body?.message ?: error.message ?: "")
        }
        ITokenProviderHelper.saveToken(token)
        return Triple(0, token, body.message ?: "")
    }
}
