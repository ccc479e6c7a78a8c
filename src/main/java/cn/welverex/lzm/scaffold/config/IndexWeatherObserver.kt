/*
 * Turns weather loads into the weather text of the home title.
 */
package cn.welverex.lzm.scaffold.config

import androidx.lifecycle.Observer

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.connector.weather.WeatherEntity
import cn.welverex.lzm.scaffold.ui.widget.IndexTitleView

/**
 * Shows the loaded weather as "名称 温度℃" in the title; a failed load or no data hides it.
 */
class IndexWeatherObserver(private val viewTitle: IndexTitleView) : Observer<Resource<WeatherEntity>> {
    override fun onChanged(t: Resource<WeatherEntity>) {
        when (t.state) {
            // A null or empty name or temperature shows "--". A name of 晴 with a temperature of 25
            // gives "晴 25℃", and a null name with 18 gives "-- 18℃"; null data clears the text.
            ResourceState.Success -> {
                val weather = t.data
                viewTitle.setWeather(
                    if (weather == null) null
                    else "${if (weather.weatherName.isNullOrEmpty()) "--" else weather.weatherName} " +
                        "${if (weather.temperature.isNullOrEmpty()) "--" else weather.temperature}℃"
                )
            }
            // Failure clears the text, while loading and any other state leave it unchanged.
            ResourceState.Failure -> viewTitle.setWeather(null)
            else -> {
            }
        }
    }
}
