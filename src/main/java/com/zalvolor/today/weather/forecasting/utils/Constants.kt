package com.zalvolor.today.weather.forecasting.utils

class Constants {

    companion object {
        val PREFS = "prefs"
        val DATE = "date"
        val PREVIOUS_TIME = "previoustime"
        val CURRENTLOCATION = "currentLocation"
        val CURRENTLOCATIONKEY = "current_location_key"
        /**
         * Mutable, process-wide flag that is lost when the process ends.
         */
        var fromSearchedCity = false
    }
}
