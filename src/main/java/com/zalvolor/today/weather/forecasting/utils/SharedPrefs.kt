/*
 * Wraps the private preferences file Constants.PREFS. Writes go through apply, so they are
 * committed asynchronously.
 */
package com.zalvolor.today.weather.forecasting.utils

import android.content.Context

/**
 * Saves the app's settings in the preferences file Constants.PREFS.
 */
class SharedPrefs private constructor(context: Context) {
    private val preferences = context.getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE)

    fun savePreference(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        /**
         * Builds a new wrapper on every call; no instance is cached.
         */
        fun getInstance(context: Context) = SharedPrefs(context)
    }
}
