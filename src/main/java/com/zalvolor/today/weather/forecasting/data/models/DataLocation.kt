/*
 * Mutable holder pairing a place name with its location key, both nullable.
 */
package com.zalvolor.today.weather.forecasting.data.models

class DataLocation {
    var name: String? = null
    var key: String? = null

}
