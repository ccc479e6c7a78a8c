/*
 * ViewModel forwarding weather loading to the WeatherRepo it owns.
 */
package cn.welverex.lzm.connector.weather

import androidx.lifecycle.ViewModel

class WeatherVm : ViewModel() {
    private val repo = WeatherRepo()

    fun loadWeather() = repo.loadWeather()
}
