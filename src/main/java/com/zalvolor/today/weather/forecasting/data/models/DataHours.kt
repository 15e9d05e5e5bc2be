/*
 * Mutable holder for one hour: hour, icon id, icon phrase, Value.
 */
package com.zalvolor.today.weather.forecasting.data.models

class DataHours {
    var currentHour = 0
    var iconId = 0
    var iconPhrase: String? = null
    var Value = 0

}
