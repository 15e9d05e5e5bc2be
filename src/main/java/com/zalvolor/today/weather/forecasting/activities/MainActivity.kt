/*
 * Drives the forecast screen. A refresh starts at once when the location permission is held, or
 * after the permission answer, and looks up the city's location key through queries. onCompleted
 * stores that key in global_key and then starts CurrentConditions, which fetches the current,
 * hourly and daily data in the background. onPostExecute fills the shared hourlyList and daysList
 * that the two adapters display, then replaces the stored tables in Sqlite, which
 * showStoredForecast reads back when the device is offline. The companion's mainActivity points at
 * the latest created instance so other classes can reach it.
 */
package com.zalvolor.today.weather.forecasting.activities

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import adnetwork.FullScreenAd
import com.zalvolor.today.weather.forecasting.R
import com.zalvolor.today.weather.forecasting.adapters.AdapterDays
import com.zalvolor.today.weather.forecasting.adapters.AdapterHours
import com.zalvolor.today.weather.forecasting.apis.Apis
import com.zalvolor.today.weather.forecasting.data.models.DataDays
import com.zalvolor.today.weather.forecasting.data.models.DataHours
import com.zalvolor.today.weather.forecasting.db.Sqlite
import com.zalvolor.today.weather.forecasting.utils.AsyncCompletionListener
import com.zalvolor.today.weather.forecasting.utils.AsyncOperations
import com.zalvolor.today.weather.forecasting.utils.GPSTracker
import com.zalvolor.today.weather.forecasting.widget.widget
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Main screen: the forecast for the GPS position, or for the place chosen in PlaceSelectorActivity
 * (extras "flag", "locationKey" and "city"). Each loaded forecast is kept in Sqlite and shown from
 * there when there is no connection.
 */
class MainActivity : BaseActivity(), AsyncCompletionListener<String> {
    lateinit var tracker: GPSTracker
    lateinit var cityNameLabel: TextView
    lateinit var temperatureLabel: TextView
    lateinit var weatherTextLabel: TextView
    lateinit var swiper: SwipeRefreshLayout
    val handler = Handler(Looper.getMainLooper())
    val activity: Activity = this
    /**
     * Taken from the "flag" extra in onCreate; false for a plain launch.
     */
    var fromWhere = false
    /**
     * Location key of the forecast in use; it must be set before CurrentConditions runs, because
     * doInBackground builds the hourly and daily URLs from it.
     */
    var global_key = ""
    var sP = false
    /**
     * The adapters hold these very lists, so they are only cleared and refilled in place, followed
     * by notifyDataSetChanged.
     */
    val hourlyList = ArrayList<DataHours>()
    val daysList = ArrayList<DataDays>()
    /**
     * Built during construction, before onCreate, with the activity as their context.
     */
    private val adapterHours = AdapterHours(hourlyList, this)
    private val adapterDays = AdapterDays(daysList, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Each new instance replaces the shared reference, so it always names the latest created
        // MainActivity.
        mainActivity = this
        cityNameLabel = findViewById(R.id.city_name) as TextView
        temperatureLabel = findViewById(R.id.temperature) as TextView
        weatherTextLabel = findViewById(R.id.weather_text) as TextView
        swiper = findViewById(R.id.swiper) as SwipeRefreshLayout
        showList(R.id.hours_list, adapterHours, LinearLayoutManager.HORIZONTAL)
        showList(R.id.days_list, adapterDays, LinearLayoutManager.VERTICAL)
        findViewById(R.id.refresh_button).setOnClickListener(RefreshButtonListener(this))
        findViewById(R.id.places_button).setOnClickListener {
            startActivity(Intent(this, PlaceSelectorActivity::class.java))
        }
        fromWhere = intent.getBooleanExtra("flag", false)
        tracker = GPSTracker(this)
        val refreshListener = RefreshListener(this)
        swiper.setOnRefreshListener(refreshListener)
        // With the permission already held the first refresh starts at once; otherwise it waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            refreshListener.onRefresh()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(ACCESS_FINE_LOCATION), LOCATION_REQUEST)
        }
        // Offline, the screen is filled from the last forecast that CurrentConditions stored.
        if (!isConnected(this)) showStoredForecast()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Refreshes whatever the request code and results are; if the permission was refused,
        // GPSTracker.getLocation catches the SecurityException and returns null.
        RefreshListener(this).onRefresh()
    }

    private fun showList(id: Int, adapter: RecyclerView.Adapter<*>, orientation: Int) {
        val list = findViewById(id) as RecyclerView
        // The false keeps items in their normal order rather than reversed.
        list.layoutManager = LinearLayoutManager(this, orientation, false)
        list.adapter = adapter
    }

    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // No active network gives null and so false; a network that is still connecting counts as
        // connected.
        return info != null && info.isConnectedOrConnecting
    }

    fun showSettingsAlert(cancelable: Boolean, title: String, message: String) {
        // The positive button opens the system location settings and the negative one goes to
        // CancelDialogListener; cancelable decides whether back or an outside tap may also close
        // the dialog.
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Settings") { _, _ ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton("Cancel", CancelDialogListener)
                .show()
    }

    // The geocoder's first address line, e.g. "1 Main St, Springfield, IL, USA"
    fun coordinates_to_name(lat: Double, lng: Double): String {
        // Asks for at most one address. A null result throws at !!, an empty list throws at [0],
        // and the exception reaches the caller.
        return Geocoder(this, Locale.getDefault()).getFromLocation(lat, lng, 1)!![0].getAddressLine(0)
    }

    // Searches the location key of the city; the result arrives in onCompleted
    fun queries(city: String) {
        // The name is URL-encoded first, so "new york" is sent as "new+york". This activity is
        // both the context and the listener that receives the key.
        AsyncOperations(this, this).execute(Apis.getApiLocationKey(URLEncoder.encode(city, "UTF-8")))
    }

    override fun onCompleted(result: String) {
        // "FAILED" is the lookup's failure marker. In that case the key and the screen stay as
        // they were.
        if (result != "FAILED") {
            global_key = result
            // Runs only after global_key holds the new key, since the background task reads it for
            // the hourly and daily requests.
            CurrentConditions().execute(Apis.getCurrentConditionApi(result))
        }
    }

    // The key found for the GPS city is kept as a saved place
    override fun firstTimeInsertionOwnPlace(result: String, isFirstTime: Boolean) {
        if (isFirstTime && result != "FAILED") {
            // Uses the label's current text as the place name, so the city must already be shown
            // when the key arrives.
            Sqlite(this).insertPlace(cityNameLabel.text.toString(), result)
        }
    }

    private fun showStoredForecast() {
        val db = Sqlite(this)
        // A null cursor is skipped and use closes the cursor. The last row is read, and after a
        // CurrentConditions save that is the only row.
        db.getConditions()?.use { cursor ->
            if (cursor.moveToLast()) {
                // Columns are read by position, so they must follow the order Sqlite.getConditions
                // returns. The temperature text already carries its "°" from when it was stored.
                cityNameLabel.text = cursor.getString(0)
                temperatureLabel.text = cursor.getString(1)
                weatherTextLabel.text = cursor.getString(2)
            }
        }
        // Rows are appended to the lists without clearing them first.
        db.getHours()?.use { cursor ->
            while (cursor.moveToNext()) {
                val hour = DataHours()
                hour.iconPhrase = cursor.getString(0)
                hour.Value = cursor.getInt(1)
                hour.iconId = cursor.getInt(2)
                hourlyList.add(hour)
            }
        }
        db.getDays()?.use { cursor ->
            while (cursor.moveToNext()) {
                val day = DataDays()
                day.iconId = cursor.getInt(0)
                day.day = cursor.getString(1)
                day.min = cursor.getInt(2)
                day.max = cursor.getInt(3)
                day.dayTitle = cursor.getString(4)
                daysList.add(day)
            }
        }
        adapterHours.notifyDataSetChanged()
        adapterDays.notifyDataSetChanged()
    }

    /**
     * Reads "Value" as a string and converts it with widget.toCelsius. An object without "Value"
     * throws JSONException, which onPostExecute catches.
     */
    private fun celsius(temperature: JSONObject) = widget.toCelsius(temperature.getString("Value")).toInt()

    /**
     * Loads the current conditions from the given url, then the 12 hours and 5 days of global_key,
     * shows them and stores them in place of the previous ones.
     */
    inner class CurrentConditions : AsyncTask<String, Void, Array<String>?>() {

        // The three requests run one after another on the background thread. If any of them fails,
        // none of the results is kept and null is returned.
        override fun doInBackground(vararg params: String): Array<String>? {
            return try {
                arrayOf(URL(params[0]).readText(),
                        URL(Apis.getHoursForeCastApi(global_key)).readText(),
                        URL(Apis.getDaysForecastingApi(global_key)).readText())
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: Array<String>?) {
            // A failed download leaves the screen and the stored data untouched.
            if (result == null) return
            try {
                // The current-conditions reply is a JSON array, and only its first element is
                // used.
                val current = JSONArray(result[0]).getJSONObject(0)
                temperatureLabel.text = celsius(current.getJSONObject("Temperature").getJSONObject("Imperial")).toString() + "°"
                weatherTextLabel.text = current.getString("WeatherText")

                // The list is cleared before parsing. A parse error later returns before the
                // adapters are notified and before anything is stored, so the database keeps the
                // previous forecast.
                hourlyList.clear()
                val hours = JSONArray(result[1])
                for (i in 0 until hours.length()) {
                    val json = hours.getJSONObject(i)
                    val hour = DataHours()
                    hour.iconId = json.getInt("WeatherIcon")
                    hour.iconPhrase = json.getString("IconPhrase")
                    hour.Value = celsius(json.getJSONObject("Temperature"))
                    hourlyList.add(hour)
                }

                daysList.clear()
                val days = JSONObject(result[2]).getJSONArray("DailyForecasts")
                for (i in 0 until days.length()) {
                    val json = days.getJSONObject(i)
                    val day = DataDays()
                    // Only the first ten characters, the yyyy-MM-dd part, are parsed, in a fixed
                    // US locale. The weekday is then formatted in the device locale, e.g. "Mon" in
                    // English.
                    val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(json.getString("Date").substring(0, 10))
                    day.day = SimpleDateFormat("EEE", Locale.getDefault()).format(date)
                    day.min = celsius(json.getJSONObject("Temperature").getJSONObject("Minimum"))
                    day.max = celsius(json.getJSONObject("Temperature").getJSONObject("Maximum"))
                    day.iconId = json.getJSONObject("Day").getInt("Icon")
                    day.dayTitle = json.getJSONObject("Day").getString("IconPhrase")
                    daysList.add(day)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            adapterHours.notifyDataSetChanged()
            adapterDays.notifyDataSetChanged()

            // Each table is emptied and then refilled, so it holds only the latest forecast for
            // showStoredForecast. The texts are taken from the labels just set.
            val db = Sqlite(this@MainActivity)
            db.deletePreviousData(Sqlite.TABLE_4)
            db.insertCurrentConditions(cityNameLabel.text.toString(), temperatureLabel.text.toString(),
                    weatherTextLabel.text.toString())
            db.deletePreviousData(Sqlite.TABLE_2)
            for (hour in hourlyList) db.insertHours(hour.iconPhrase!!, hour.Value, hour.iconId)
            db.deletePreviousData(Sqlite.TABLE_3)
            for (day in daysList) db.insertDays(day.iconId, day.day!!, day.min, day.max, day.dayTitle!!)
        }
    }

    companion object {
        /**
         * This request code is passed to requestPermissions; onRequestPermissionsResult does not
         * compare it.
         */
        const val LOCATION_REQUEST = 99
        /**
         * Reading it before any MainActivity's onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mainActivity: MainActivity

        // The full-screen ad goes to the ad network's stand-in
        fun showAdsFull(activity: Activity, n: Int) {
            FullScreenAd.show(activity, n)
        }
    }
}
