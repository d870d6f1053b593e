/*
 * Fills a full-page weather view from the first item of a loaded list, reading that item's extra
 * as a weather response. The report's condition picks the background and icon, and text is built
 * for the city, the temperature range, and the condition with wind and humidity. Up to five
 * forecast rows are then written into a container whose rows are reused between loads. The
 * companion's keyword mapping and temperature formatting are also used by the weather tile, so a
 * change there alters both screens.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrevia.cxiao.screen.api.model.WeatherResp
import com.lorrevia.cxiao.screen.api.model.WeatherResp.FutureWeather
import com.lorrevia.cxiao.screen.api.model.WeatherResp.WeatherBase
import com.lorrevia.cxiao.screen.model.BaseItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.util.DateFormatter
import kotterknife.bindView

class WeatherPageFragment : AbstractPageFragment() {

    private val windowView by bindView<View>(R.id.page_window)

    private val iconView by bindView<ImageView>(R.id.icon)

    private val weatherView by bindView<TextView>(R.id.weather)

    private val tempView by bindView<TextView>(R.id.temp)

    private val cityView by bindView<TextView>(R.id.city)

    private val dividerView by bindView<View>(R.id.divider)

    private val thermometerView by bindView<View>(R.id.thermometer)

    private val futureLayout by bindView<LinearLayout>(R.id.future)

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cxs_weather_page, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The launcher background stays until onListLoaded gets a usable report; the empty branch
        // there never resets the background, so one set by an earlier successful load remains.
        windowView.setBackgroundResource(R.drawable.bg_cxs_launcher)
        reload()
    }

    override fun onListLoaded(data: List<BaseItem>?) {
        // Only the first item is read; a null or empty list gives null and falls through to the
        // empty view below.
        val extra = if (data.isNullOrEmpty()) null else data[0].extra as WeatherResp?
        val weatherReport = extra?.weather

        // A report with a blank city counts as no data, even when its temperatures are present.
        if (weatherReport == null || weatherReport.city.isNullOrBlank()) {
            showEmptyView(true)
            setChildrenVisible(false)
            return
        }

        showEmptyView(false)
        setChildrenVisible(true)

        dividerView.visibility = View.VISIBLE
        thermometerView.visibility = View.VISIBLE

        cityView.text = weatherReport.city.orEmpty()
        tempView.text = describeWeather(weatherReport)

        val weather = weatherReport.weather
        when (getWeatherType(weather)) {
            TYPE_RAINY -> {
                windowView.setBackgroundResource(R.drawable.bg_cxs_weather_page_rain)
                iconView.setImageResource(R.drawable.ic_cxs_weather_page_rain)
            }
            TYPE_CLOUDY -> {
                windowView.setBackgroundResource(R.drawable.bg_cxs_weather_page_cloud)
                iconView.setImageResource(R.drawable.ic_cxs_weather_page_cloud)
            }
            TYPE_SNOWY -> {
                windowView.setBackgroundResource(R.drawable.bg_cxs_weather_page_snow)
                iconView.setImageResource(R.drawable.ic_cxs_weather_page_snow)
            }
            else -> {
                windowView.setBackgroundResource(R.drawable.bg_cxs_weather_page_sunny)
                iconView.setImageResource(R.drawable.ic_cxs_weather_page_sunny)
            }
        }

        // Blank parts are skipped, and two spaces are added only once text already exists: weather
        // W, blank wind and humidity 60% give W, two spaces, the humidity label, then 60%.
        val weatherText = StringBuilder()
        if (!weather.isNullOrBlank()) {
            weatherText.append(weather)
        }
        weatherReport.wind.takeUnless { it.isNullOrBlank() }?.let {
            if (weatherText.isNotEmpty()) weatherText.append("  ")
            weatherText.append(it)
        }
        weatherReport.humidity.takeUnless { it.isNullOrBlank() }?.let {
            if (weatherText.isNotEmpty()) weatherText.append("  ")
            weatherText.append(getString(R.string.cxs_humidity)).append(it)
        }
        weatherView.text = weatherText.toString()

        updateForecast(weatherReport.futureWeatherForcasts)
    }

    /**
     * Only forecasts whose date parses are counted, and index counts rows filled so far; a
     * forecast with an unparsable date leaves its row untouched, and the next forecast reuses that
     * same row. Every row from index onward is then hidden. Example: seven forecasts with three
     * existing rows reuse three, inflate two and stop at five; a later list of two hides rows two
     * to four.
     */
    private fun updateForecast(list: List<FutureWeather>?) {
        var index = 0
        if (!list.isNullOrEmpty()) {
            val inflater = LayoutInflater.from(requireActivity())
            for (forecast in list) {
                // Reuse existing rows where possible, inflating new ones only when needed
                val childView: View
                if (futureLayout.childCount > index) {
                    childView = futureLayout.getChildAt(index)
                    childView.visibility = View.VISIBLE
                } else {
                    childView = inflater.inflate(R.layout.cxs_weather_page_future_list_item, futureLayout, false)
                    futureLayout.addView(childView)
                }

                val date = DateFormatter.parseYyyyyMmDd(forecast.date)
                if (date != null) {
                    childView.findViewById<TextView>(R.id.date).text = DateFormatter.formatChineseMonthDay(date)
                    childView.findViewById<TextView>(R.id.weekday).text = forecast.week.orEmpty()
                    childView.findViewById<TextView>(R.id.temp).text = describeWeather(forecast)
                    childView.findViewById<TextView>(R.id.weather).text = forecast.weather.orEmpty()
                    // At most five forecast days are shown
                    if (++index >= 5) {
                        break
                    }
                }
            }
        }

        for (childExist in index until futureLayout.childCount) {
            futureLayout.getChildAt(childExist).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object WeatherFormatter {
        const val TYPE_SUNNY = 0
        const val TYPE_RAINY = 1
        const val TYPE_CLOUDY = 2
        const val TYPE_SNOWY = 3

        // Cloud keywords take precedence over rain, rain over snow/frost
        fun getWeatherType(weather: String?): Int {
            if (weather != null) {
                // For example, a string holding both the cloud and the rain keywords returns
                // TYPE_CLOUDY, and one holding rain and snow returns TYPE_RAINY.
                return if (weather.contains("阴") || weather.contains("云")) TYPE_CLOUDY
                else if (weather.contains("雨")) TYPE_RAINY
                else if (weather.contains("霜") || weather.contains("雪")) TYPE_SNOWY
                else TYPE_SUNNY
            }
            return TYPE_SUNNY
        }

        /**
         * Min 18 and max 25 give 18~25℃; equal values 20 and 20 give 20℃ because the max is
         * compared with the text built so far; only max 25 gives 25℃; both blank give an empty
         * string with no unit.
         */
        fun describeWeather(weather: WeatherBase): String {
            val tempV = StringBuilder()
            weather.minTemperature.takeUnless { it.isNullOrBlank() }?.let {
                tempV.append(it)
            }
            weather.maxTemperature.takeUnless { it.isNullOrBlank() }?.let {
                if (it != tempV.toString()) {
                    if (tempV.isNotEmpty()) tempV.append("~")
                    tempV.append(it)
                }
            }
            if (tempV.isNotEmpty()) tempV.append("℃")
            return tempV.toString()
        }
    }
}
