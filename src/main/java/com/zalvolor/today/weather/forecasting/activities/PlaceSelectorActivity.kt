/*
 * Shows the places stored in Sqlite in a list backed by the places array, and lets the user add
 * one. The dialog's search button looks up the typed name's location key with AsyncOperations. On
 * success the name and key are stored, and loadPlaces rereads the whole table.
 */
package com.zalvolor.today.weather.forecasting.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.Toast
import com.zalvolor.today.weather.forecasting.R
import com.zalvolor.today.weather.forecasting.adapters.AdapterLocations
import com.zalvolor.today.weather.forecasting.apis.Apis
import com.zalvolor.today.weather.forecasting.data.models.DataLocation
import com.zalvolor.today.weather.forecasting.db.Sqlite
import com.zalvolor.today.weather.forecasting.utils.AsyncCompletionListener
import com.zalvolor.today.weather.forecasting.utils.AsyncOperations
import java.net.URLEncoder

/**
 * Lists the saved places; a dialog adds one by name. Tapping a place reopens MainActivity for it
 * (AdapterLocations).
 */
class PlaceSelectorActivity : BaseActivity() {
    private val places = ArrayList<DataLocation>()
    private lateinit var adapter: AdapterLocations

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_selector)
        // The companion reference always names the latest created selector.
        activity = this
        adapter = AdapterLocations(places, this)
        val list = findViewById(R.id.places_list) as RecyclerView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById(R.id.add_place).setOnClickListener { showAddPlaceDialog() }
        loadPlaces()
    }

    private fun loadPlaces() {
        // Cleared first, so rereading after an insert does not repeat rows.
        places.clear()
        Sqlite(this).getPlaces()?.use { cursor ->
            while (cursor.moveToNext()) {
                val place = DataLocation()
                // Column 0 is skipped, and columns 1 and 2 are read as name and key. They must
                // follow the order Sqlite.getPlaces returns.
                place.name = cursor.getString(1)
                place.key = cursor.getString(2)
                places.add(place)
            }
        }
        adapter.notifyDataSetChanged()
    }

    // Searches the typed name's location key and saves the place under it
    private fun showAddPlaceDialog() {
        // Inflated without a parent, since the dialog supplies one through setView.
        val view = layoutInflater.inflate(R.layout.dialog_add_place, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        val name = view.findViewById(R.id.place_name) as EditText
        view.findViewById<View>(R.id.cancel).setOnClickListener(DismissDialogListener(dialog))
        view.findViewById<View>(R.id.search).setOnClickListener {
            // The name is read at click time, so each press searches the current text and starts
            // its own lookup.
            val place = name.text.toString()
            AsyncOperations(this, object : AsyncCompletionListener<String> {
                override fun onCompleted(result: String) {
                    // On no match the dialog stays open for another try.
                    if (result == "FAILED") {
                        Toast.makeText(this@PlaceSelectorActivity, "No place found for $place", Toast.LENGTH_SHORT).show()
                    } else {
                        Sqlite(this@PlaceSelectorActivity).insertPlace(place, result)
                        loadPlaces()
                        dialog.dismiss()
                    }
                }

                // Nothing to do here, because the place is saved in onCompleted.
                override fun firstTimeInsertionOwnPlace(result: String, isFirstTime: Boolean) {}
            }).execute(Apis.getApiLocationKey(URLEncoder.encode(place, "UTF-8")))
        }
        dialog.show()
    }

    companion object {
        lateinit var activity: Activity
    }
}
