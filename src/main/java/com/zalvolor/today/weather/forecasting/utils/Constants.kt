/*
 * Shared string keys, a global flag and a filter for clock events.
 */
package com.zalvolor.today.weather.forecasting.utils

import android.content.Intent
import android.content.IntentFilter

class Constants {

    companion object {
        val PREFS = "prefs"
        val DATE = "date"
        val PREVIOUS_TIME = "previoustime"
        val CURRENTLOCATION = "currentLocation"
        val CURRENTLOCATIONKEY = "current_location_key"
        /**
         * A mutable global flag that starts false and is shared by everything that reads the
         * companion.
         */
        var fromSearchedCity = false
        /**
         * The clock actions that the widget's service listens to.
         */
        @JvmField
        val s_intentFilter = IntentFilter().apply {
            // The system sends ACTION_TIME_TICK once a minute.
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
    }
}
