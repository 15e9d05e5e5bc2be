/*
 * Handles the refresh button on MainActivity. With no connection it only shows a toast. Otherwise
 * it reloads either the city and location key passed in the launch intent, or the device's current
 * location. For the location path it starts the tracker, posts ButtonLocationRunnable to read the
 * fix two seconds later, and calls onCompleted at once with the existing global key.
 */
package com.zalvolor.today.weather.forecasting.activities

import android.os.Handler
import android.view.View
import android.widget.Toast

import com.zalvolor.today.weather.forecasting.apis.Apis

internal class RefreshButtonListener(val main: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {

        if (!main.isConnected(main)) {
            Toast.makeText(main, "NO Internet Connection.", Toast.LENGTH_SHORT).show()

        } else {
            if (main.fromWhere) {
                Toast.makeText(main.activity,"Refreshing..",Toast.LENGTH_SHORT).show()
                main.cityNameLabel.text = main.intent.getStringExtra("city")
                main.global_key = main.intent.getStringExtra("locationKey")
                main.CurrentConditions().execute(Apis.getCurrentConditionApi(main.global_key))


            } else {
                // Only the location path clears the hourly and daily lists before reloading.
                main.hourlyList.clear()
                main.daysList.clear()
                Toast.makeText(main, "Refreshing...", Toast.LENGTH_SHORT).show()

                main.tracker.getLocation()
                // The two-second delay gives the tracker time to get coordinates before they are
                // read.
                Handler().postDelayed(ButtonLocationRunnable(this), (2 * 1000).toLong())
                Toast.makeText(main, "Refreshing", Toast.LENGTH_SHORT).show()
                main.onCompleted(main.global_key)


            }
        }
    }
}
