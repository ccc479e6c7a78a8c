/*
 * Retrofit call for the configured weather, wrapped in the shared NetResp envelope.
 */
package cn.welverex.lzm.connector.weather

import cn.welverex.lzm.common.data.NetResp

import retrofit2.Call
import retrofit2.http.GET

interface WeatherService {
    @GET("business/v1/config/weather")
    fun loadWeather(): Call<NetResp<WeatherEntity>>
}
