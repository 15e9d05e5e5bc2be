/*
 * Filled by MainActivity from the daily reply or from the stored rows, and shown by AdapterDays.
 */
package com.zalvolor.today.weather.forecasting.data.models

/**
 * One day of the forecast; min and max are in °C.
 */
class DataDays {
    var day: String? = null
    var min = 0
    var max = 0
    var iconId = 0
    var dayTitle: String? = null
}
