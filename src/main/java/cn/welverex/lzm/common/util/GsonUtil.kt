package cn.welverex.lzm.common.util

import com.google.gson.Gson

/** The app's Gson. */
@get:JvmName("gson")
val gson = Gson()

fun getGson() = gson
