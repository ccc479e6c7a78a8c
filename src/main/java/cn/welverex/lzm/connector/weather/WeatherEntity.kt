/*
 * Current weather as the server reports it; city and code are optional.
 */
package cn.welverex.lzm.connector.weather

data class WeatherEntity(val weatherName: String?, val temperature: String?, val city: String? = null, val weatherCode: String = "")
