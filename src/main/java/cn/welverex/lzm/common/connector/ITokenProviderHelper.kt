/*
 * Keeps the token in SpAccessor under "token"; a missing token reads as "", and saving null
 * removes it.
 */
package cn.welverex.lzm.common.connector

import cn.welverex.lzm.common.data.SpAccessor

/**
 * The signed-in user's token.
 */
object ITokenProviderHelper {
    private const val TOKEN_KEY = "token"

    fun getToken(): String = SpAccessor.getString(TOKEN_KEY, "")

    fun saveToken(token: String?) = SpAccessor.put(TOKEN_KEY, token)
}
