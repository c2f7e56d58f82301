/*
 * Downloads a JSON forecast with a GET request and turns each entry of its "list" array into a
 * WeatherEntry. It then passes to completion the values of the entry whose dt is nearest the
 * timestamp's seconds. A non-200 response, an empty list or any exception passes the fallback
 * values 10000, 0, 10000, "d" instead. The connection is disconnected in finally on every path.
 */
package com.valvovex.outyplay.controller.home

import com.google.firebase.Timestamp
import com.valvovex.outyplay.controller.home.NewGameBs.WeatherEntry
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal suspend fun fetchWeatherInfo(url: String, completion: (Int, Int, Int, String) -> Unit, unixTimestamp: Timestamp) {
    // Declared outside try so that finally can disconnect a connection that was opened before an
    // exception was thrown.
    var openedConnection: HttpURLConnection? = null
    try {
        val url = URL(url)
        val connection = url.openConnection() as HttpURLConnection
        openedConnection = connection
        connection.requestMethod = "GET"
        connection.connect()

        val responseCode = connection.responseCode
        if (responseCode == HttpURLConnection.HTTP_OK) {
            val inputStream = connection.inputStream
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            val response = reader.use { it.readText() }

            val jsonObject = JSONObject(response)
            val dataArray = jsonObject.getJSONArray("list")

            val weatherDataList = mutableListOf<WeatherEntry>()

            for (i in 0 until dataArray.length()) {
                val singleWeather = dataArray.getJSONObject(i)
                val main = singleWeather.getJSONObject("main")
                // Only the first element of "weather" is read, and an empty array throws into the
                // catch fallback.
                val weather = singleWeather.getJSONArray("weather").getJSONObject(0)
                val wind = singleWeather.getJSONObject("wind")
                val sys = singleWeather.getJSONObject("sys")
                val timeCode = sys.getString("pod")
                weatherDataList.add(
                    WeatherEntry(
                        singleWeather.getInt("dt"),
                        main.getDouble("temp"),
                        weather.getInt("id"),
                        wind.getDouble("speed"),
                        timeCode
                    )
                )
            }

            val targetTimestamp = unixTimestamp.seconds
            // Picks the smallest absolute gap in seconds. For example, entries at 1000 and 1300
            // with a target of 1200 give gaps of 200 and 100, so 1300 wins. On a tie the earlier
            // entry is kept.
            val closestWeatherData = weatherDataList.minByOrNull { Math.abs(it.dt - targetTimestamp.toInt()) }

            if (closestWeatherData != null) {
                // toInt truncates toward zero, so a temp of -2.7 becomes -2. Wind is multiplied by
                // 3.6 before truncating, so 5.0 becomes 18.
                completion(
                    closestWeatherData.temp.toInt(),
                    closestWeatherData.weatherId,
                    (closestWeatherData.windSpeed * 3.6).toInt(),
                    closestWeatherData.timeOfDay
                )
            } else {
                completion(10000, 0, 10000, "d")
            }

        } else {
            connection.errorStream?.use { it.readBytes() }
            completion(10000, 0, 10000, "d")
        }
    } catch (e: Exception) {
        // A bad URL, an I/O error, malformed JSON or a missing key all end up here.
        completion(10000, 0, 10000, "d")
    } finally {
        openedConnection?.disconnect()
    }
}
