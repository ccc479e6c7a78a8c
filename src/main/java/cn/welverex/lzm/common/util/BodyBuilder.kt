package cn.welverex.lzm.common.util

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * A JSON request body, built key by key or from an object.
 */
class BodyBuilder {
    private val json = JSONObject()

    fun put(key: String, value: Any?) = apply { json.put(key, value) }

    fun build() = build(json.toString())

    companion object {
        private val JSON = MediaType.parse("application/json; charset=utf-8")

        /** A String is sent as it is; anything else as its Gson JSON. */
        @JvmStatic
        fun build(body: Any): RequestBody = RequestBody.create(JSON, body as? String ?: gson.toJson(body))
    }
}
