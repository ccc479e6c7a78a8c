/*
 * Fetches weather data over the network and exposes it as LiveData of a Resource wrapper, by
 * giving a NetworkBoundResource2 subclass whose only override runs the Retrofit call.
 */
package cn.welverex.lzm.connector.weather

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.net.RetrofitManager

class WeatherRepo {
    /**
     * Built on first access, so creating a repo builds no service.
     */
    private val service by lazy { RetrofitManager.create(WeatherService::class.java) }

    fun loadWeather(): LiveData<Resource<WeatherEntity>> {
        return object : NetworkBoundResource2<WeatherEntity>() {
            override fun loadFromNet(): LiveData<NetResp<WeatherEntity>> {
                return RetrofitManager.exec(service.loadWeather())
            }

        }.asLiveData()
    }
}
