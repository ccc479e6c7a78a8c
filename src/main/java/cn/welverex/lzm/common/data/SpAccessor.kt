/*
 * Typed reads and writes on the private prefs file "lzm_sp", which is opened through
 * BaseApp.instance() on every access, so it works only after attachBaseContext. User fields are
 * parsed from the JSON string kept at "user_info".
 */
package cn.welverex.lzm.common.data

import android.content.Context
import android.content.SharedPreferences

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.common.data.scan.ScanEntity
import cn.welverex.lzm.common.util.gson

import org.json.JSONObject

/**
 * The app's SharedPreferences, with the signed-in user's info stored under "user_info".
 */
object SpAccessor {
    private val sp: SharedPreferences
        get() = BaseApp.instance().getSharedPreferences("lzm_sp", Context.MODE_PRIVATE)

    /**
     * Types other than Boolean, Int, Long and Float are stored by toString, so a Double 1.5
     * becomes "1.5" and must be read with getString; apply() writes in the background.
     */
    fun put(key: String, value: Any?) {
        sp.edit().apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    fun getString(key: String, def: String): String = sp.getString(key, def) ?: def

    fun getInt(key: String, def: Int) = sp.getInt(key, def)

    fun getLong(key: String, def: Long) = sp.getLong(key, def)

    fun getBool(key: String, def: Boolean) = sp.getBoolean(key, def)

    /**
     * A missing or malformed JSON, or an empty field, gives null, so getUserPhone falls back to ""
     * while name and avatar stay null.
     */
    private fun userField(name: String): String? =
            runCatching { JSONObject(getString("user_info", "")).optString(name, "") }.getOrNull()?.takeIf { it.isNotEmpty() }

    fun getUserPhone(): String = userField("phone") ?: ""

    fun getUserName(): String? = userField("nickname")

    fun getAvatar(): String? = userField("avatar")

    /** The last kept scan entry ("scan_entity"). */
    fun getScanEntity(): ScanEntity? = runCatching { gson.fromJson(getString("scan_entity", ""), ScanEntity::class.java) }.getOrNull()

    /**
     * Putting null removes the key.
     */
    fun deleteScanEntity() = put("scan_entity", null)
}
