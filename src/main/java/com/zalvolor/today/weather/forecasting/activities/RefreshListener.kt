/*
 * Swipe-to-refresh version of RefreshButtonListener. It sets main.sP and then reloads current
 * conditions either for the intent's location key or for a fresh tracker fix read by
 * LocationRunnable after two seconds. Unlike the button path, it does not clear the hourly and
 * daily lists.
 */
package com.zalvolor.today.weather.forecasting.activities

import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.Toast

import com.zalvolor.today.weather.forecasting.apis.Apis

internal class RefreshListener(val main: MainActivity)
    : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        main.sP = true
        if (!main.isConnected(main)) {
            Toast.makeText(main, "NO Internet Connection.", Toast.LENGTH_SHORT).show()
            // The spinner is stopped here because this branch posts no StopRefreshRunnable.
            main.swiper.isRefreshing = false

        } else {
            if (main.fromWhere) {
                Toast.makeText(main.activity,"Refreshing..",Toast.LENGTH_SHORT).show()
                main.cityNameLabel.text = main.intent.getStringExtra("city")
                main.global_key = main.intent.getStringExtra("locationKey")
                main.CurrentConditions().execute(Apis.getCurrentConditionApi(main.global_key))


            } else {
                main.tracker.getLocation()
                Handler().postDelayed(LocationRunnable(this), (2 * 1000).toLong())
                Toast.makeText(main, "Refreshing", Toast.LENGTH_SHORT).show()
                main.onCompleted(main.global_key)
            }
            // The spinner stops after three seconds whether or not the queries have finished, one
            // second after LocationRunnable runs.
            main.handler.postDelayed(StopRefreshRunnable(this), (3 * 1000).toLong())


        }

    }
}
