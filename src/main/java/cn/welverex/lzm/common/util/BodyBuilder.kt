package cn.welverex.lzm.common.util

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * A JSON request body, built key by key or from an object.
 */
class BodyBuilder {
    private val json = JSONObject()

    fun put(key: String, value: Any?) = apply { json.put(key, value) }

    fun build() = build(json.toString())

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** A String is sent as it is; anything else as its Gson JSON. */
        @JvmStatic
        fun build(body: Any): RequestBody = (body as? String ?: gson.toJson(body)).toRequestBody(JSON)
    }
}
