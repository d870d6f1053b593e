/*
 * Draws a compact weather tile once, when the activity is created, from the tile info's extra read
 * as a weather response. With a report whose city is not blank, it hides the tag and fills in the
 * city, condition and temperature text. The root view's background and icon come from
 * WeatherPageFragment's keyword mapping and temperature formatter. Otherwise it uses the generic
 * tile background, shows the empty tile and makes the tag visible.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.WeatherResp
import com.lorrevia.cxiao.screen.rel.R
import kotterknife.bindView

class WeatherTileFragment : AppTileFragment() {

    private val iconView by bindView<ImageView>(R.id.icon)

    private val tempView by bindView<TextView>(R.id.temp)

    private val weatherView by bindView<TextView>(R.id.weather)

    private val cityView by bindView<TextView>(R.id.city)

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_weather_tile, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tileInfoExtra = tileInfo?.extra
        // A null tileInfo or extra gives a null report and takes the empty branch below.
        val weatherReport = (tileInfoExtra as WeatherResp?)?.weather

        if (weatherReport != null && !weatherReport.city.isNullOrBlank()) {
            tagView?.visibility = View.GONE

            cityView.text = weatherReport.city.orEmpty()

            val weather = weatherReport.weather
            weatherView.text = weather.orEmpty()
            tempView.text = WeatherPageFragment.describeWeather(weatherReport)

            // This is the same four-way choice as the full page, with tile drawables; view is the
            // fragment's root view, and if it is null only the icon changes.
            when (WeatherPageFragment.getWeatherType(weather)) {
                WeatherPageFragment.TYPE_RAINY -> {
                    view?.setBackgroundResource(R.drawable.bg_cxs_weather_tile_rain)
                    iconView.setImageResource(R.drawable.ic_cxs_weather_tile_rain)
                }
                WeatherPageFragment.TYPE_CLOUDY -> {
                    view?.setBackgroundResource(R.drawable.bg_cxs_weather_tile_cloud)
                    iconView.setImageResource(R.drawable.ic_cxs_weather_tile_cloud)
                }
                WeatherPageFragment.TYPE_SNOWY -> {
                    view?.setBackgroundResource(R.drawable.bg_cxs_weather_tile_snow)
                    iconView.setImageResource(R.drawable.ic_cxs_weather_tile_snow)
                }
                else -> {
                    view?.setBackgroundResource(R.drawable.bg_cxs_weather_tile_sunny)
                    iconView.setImageResource(R.drawable.ic_cxs_weather_tile_sunny)
                }
            }
        } else {
            view?.setBackgroundResource(R.drawable.bg_cxs_tile_tl_style)
            showEmptyTile()
            tagView?.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
