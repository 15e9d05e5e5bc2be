/*
 * Tries the GPS provider, then the network provider, and stores the coordinates of the first
 * last-known location found through onLocationChanged. The system later calls that same method
 * with newer positions.
 */
package com.zalvolor.today.weather.forecasting.utils

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager

/**
 * Reads the position from the GPS or network provider and keeps listening for updates, so a
 * caller that waits a moment after getLocation reads a newer fix.
 */
class GPSTracker(private val context: Context) : LocationListener {
    var canGetLocation = false
    var latitude = 0.0
    var longitude = 0.0

    init {
        // The position is read as soon as the tracker is built.
        getLocation()
    }

    fun getLocation(): Location? {
        canGetLocation = false
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            for (provider in arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (!manager.isProviderEnabled(provider)) continue
                // Each call registers again and asks for updates at most every 60 seconds or 10
                // metres.
                manager.requestLocationUpdates(provider, 60000L, 10f, this)
                // Set once an enabled provider is found, even if that provider has no last known
                // location.
                canGetLocation = true
                val location = manager.getLastKnownLocation(provider) ?: continue
                onLocationChanged(location)
                return location
            }
        } catch (e: SecurityException) {
            // Without the location permission no provider may be read.
            canGetLocation = false
        }
        // When no enabled provider has a last known location, latitude and longitude keep their
        // earlier values, 0.0 at first.
        return null
    }

    override fun onLocationChanged(location: Location) {
        latitude = location.latitude
        longitude = location.longitude
    }
}
