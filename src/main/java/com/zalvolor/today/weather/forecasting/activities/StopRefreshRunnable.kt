/*
 * Posted by RefreshListener to end the swipe spinner after its delay.
 */
package com.zalvolor.today.weather.forecasting.activities

internal class StopRefreshRunnable(private val refresh: RefreshListener) : Runnable {

    override fun run() {
        refresh.main.swiper.isRefreshing = false
    }
}
