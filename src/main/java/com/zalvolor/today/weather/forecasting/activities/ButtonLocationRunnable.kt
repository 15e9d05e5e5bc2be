/*
 * Runs two seconds after the refresh button is pressed. It turns the tracker's coordinates into an
 * address, takes the city from it, saves it as the current location, queries weather for it and
 * shows it in the label. If the tracker cannot get a location, the GPS settings alert is shown
 * instead. Any exception, such as an address with fewer than three comma parts, ends in a long
 * toast and a stack trace.
 */
package com.zalvolor.today.weather.forecasting.activities

import android.widget.Toast

import com.zalvolor.today.weather.forecasting.utils.Constants
import com.zalvolor.today.weather.forecasting.utils.SharedPrefs

internal class ButtonLocationRunnable(val refresh: RefreshButtonListener) : Runnable {

    override fun run() {
        try {
            if (!refresh.main.tracker.canGetLocation) {
                refresh.main.showSettingsAlert(true, "Enable GPS",
                        "GPS is not enabled. Enable GPS in settings.")
            } else {
                val lat = refresh.main.tracker.latitude
                val lng = refresh.main.tracker.longitude
                val location = refresh.main.coordinates_to_name(lat, lng)
                // For "1 Main St, Springfield, IL, USA" this gives four parts, so index 1, "
                // Springfield", becomes "Springfield".
                val parts = location.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // City is the third-to-last address part; drop its leading space
                val city = parts[parts.size - 3].substring(1)
                SharedPrefs.getInstance(refresh.main).
                        savePreference(Constants.CURRENTLOCATION, city)
                refresh.main.queries(city)
                refresh.main.cityNameLabel.text = city
            }
        } catch (e: Exception) {
            Toast.makeText(refresh.main,
                    "Something went wrong. Please enable you gps location and try again",
                    Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }

    }
}
