/*
 * Wraps a server reply: the message, the business code, the payload, the HTTP status and an action
 * flag.
 */
package cn.welverex.lzm.common.data

import org.json.JSONObject

data class NetResp<T>(
        val message: String?,
        val code: Int,
        val data: T?,
        var httpCode: Int,
        var actionType: Int = 0
) {
    /**
     * Both checks must pass. The HTTP status must not be 4xx or 5xx and must not be negative, and
     * the code must be 0, 200 or 201. For example, HTTP 200 with code 20401 fails, and HTTP -1
     * fails.
     */
    fun success() = httpCode / 100 != 4 && httpCode / 100 != 5
            && httpCode >= 0
            && (
            code == 0
                    || code == 200
                    || code == 201
            )

    companion object {
        // This never fills data. Empty input gives code -1, JSON that cannot be parsed gives
        // actionType 2, and a null httpCode becomes -1. A body with no code field reads as 0.
        fun <T> fromJson(json: String?, httpCode: Int?): NetResp<T> {
            if (json.isNullOrEmpty()) {
                return NetResp(message = "未知错误", code = -1, data = null, httpCode = httpCode ?: -1)
            }
            return try {
                val data = JSONObject(json)
                val message = data.optString("message", "未知错误")
                val msgCode = data.optInt("code")
                val actionType = data.optInt("actionType")
                NetResp<T>(message, msgCode, null, httpCode ?: -1, actionType)
            } catch (e: Exception) {
                NetResp<T>(message = "未知错误", code = -1, data = null, httpCode = httpCode ?: -1, actionType = 2)
            }
        }
    }
}
