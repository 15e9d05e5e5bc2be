/*
 * Callback contract taking a result of type T, plus a variant with a first-time flag.
 */
package com.zalvolor.today.weather.forecasting.utils

interface AsyncCompletionListener <in T>{
    fun onCompleted(result: T)


    fun firstTimeInsertionOwnPlace(result: T, isFirstTime: Boolean);
}
