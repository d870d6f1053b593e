/*
 * Holds a weather report from JSON key weatherForcast; WeatherBase gives the report and each
 * future day the same weather, temperature, humidity and wind fields.
 */
package com.lorrevia.cxiao.screen.api.model

import com.google.gson.annotations.SerializedName

class WeatherResp {
    @SerializedName("weatherForcast")
    val weather: WeatherReport? = null

    open class WeatherBase {
        val weather: String? = null
        val maxTemperature: String? = null
        val minTemperature: String? = null
        val humidity: String? = null
        val wind: String? = null
    }

    class WeatherReport : WeatherBase() {
        val city: String? = null
        /**
         * Each future day adds its date and week to the shared fields.
         */
        val futureWeatherForcasts: List<FutureWeather>? = null
    }

    class FutureWeather : WeatherBase() {
        val date: String? = null
        val week: String? = null
    }
}
