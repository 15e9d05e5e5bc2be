/*
 * Runs a home-screen weather widget that, when online, draws saved readings and then refreshes
 * them through a chain of network calls. A platform update, the first placement, or a refresh tap
 * in a later clock hour than the last completed fetch calls updateTime. Its updateViews pass
 * locates the device, turns the position into a city name and asks AsyncOperations for a location
 * key. onCompleted then starts CurrentConditions, whose onPostExecute starts ForeCastingData,
 * whose onPostExecute redraws and starts ForeCastingDataDaily, which redraws again and saves the
 * hour. The inner tasks write into the provider's own fields, and the putvalues flag tells
 * updateViews whether to start a fetch or to draw and save those fields; temperatures arrive in
 * Fahrenheit and are shown as whole Celsius degrees.
 */
package com.zalvolor.today.weather.forecasting.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.zalvolor.today.weather.forecasting.R;
import com.zalvolor.today.weather.forecasting.activities.MainActivity;
import com.zalvolor.today.weather.forecasting.apis.ApiUrls;
import com.zalvolor.today.weather.forecasting.data.models.DataHourly;
import com.zalvolor.today.weather.forecasting.db.Sqlites;
import com.zalvolor.today.weather.forecasting.utils.AsyncCompletionListener;
import com.zalvolor.today.weather.forecasting.utils.AsyncOperations;
import com.zalvolor.today.weather.forecasting.utils.Constants;
import com.zalvolor.today.weather.forecasting.utils.GPSTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Implementation of App Widget functionality.
 */
public class widget extends AppWidgetProvider implements AsyncCompletionListener<String> {

    /**
     * Action carried by the refresh button's broadcast; onReceive compares against it to tell a
     * refresh tap from the platform's own widget broadcasts.
     */
    private static final String MyRefresh = "myOnClickTag";
    /**
     * Static so the async tasks and the geocoder can reach a context outside onReceive. It is set
     * in onReceive, which every broadcast passes through, before updateTime runs.
     */
    public static Context context;
    public Cursor cursor;
    /**
     * Location key handed back in onCompleted; the hourly and daily URLs are built from it, so
     * those tasks must start only after onCompleted has stored it.
     */
    private String global_key = "";
    String city = "";
    public final int LOCATION_REQUEST = 99;
    String DateTime;
    String[] dateParts;
    String[] timeParts;
    /**
     * Selects the updateViews pass: false reads saved values, shows them and starts a fetch; true
     * draws the values the tasks just filled and saves them. ForeCastingData sets it to true, and
     * a refresh tap that passes the hour check sets it back to false.
     */
    public boolean putvalues = false;
    public String temp1, temp2, temp3;
    String status;
    String max, min;
    String current_temp;
    String current_date;
    SharedPreferences sharedPreferences;
    GifDrawable drawable;
    public Sqlites myDb;
    int hour1ImageId;
    int hour2ImageId;
    int hour3ImageId;
    int Image_id;
    /**
     * Whole hours since the epoch at which the last daily forecast finished; it is 0 when nothing
     * has been saved, so the first refresh tap always passes the check in onReceive.
     */
    int storedHour = 0;
    /**
     * One preferences file holds every drawn reading plus the fetch hour under KEY, which
     * onReceive reads and ForeCastingDataDaily writes.
     */
    private final String PREFS_NAME = "filename";
    private final String KEY = "time";
    private final String KEY_DATE = "date";
    private final String KEY_CITY = "city";


    private final String KEY_STATUS = "status";
    private final String KEY_CURRENT = "current";
    private final String KEY_MAX = "max";
    private final String KEY_MIN = "min";
    private final String KEY_HOURLY1 = "1";
    private final String KEY_HOURLY2 = "2";
    private final String KEY_HOURLY3 = "3";
    private final String KEY_HOURLY1TEM = "1_temp";
    private final String KEY_HOURLY2TEM = "2_temp";
    private final String KEY_HOURLY3TEM = "3_temp";


    private final String KEY_HOURLY1ICON = "1_icon";
    private final String KEY_HOURLY2ICON = "2_icon";
    private final String KEY_HOURLY3ICON = "3_icon";
    GPSTracker gpsTracker;
    double current_lng;
    double current_lat;
    /**
     * Appended in order by ForeCastingData; only the entries at index 0, 1 and 2 are read back.
     */
    ArrayList<DataHourly> hourlyList = new ArrayList<>();
    boolean cangetloc = false;
    SharedPreferences.Editor editor;
    /**
     * Current time in whole hours since the epoch, compared with storedHour and saved as the new
     * fetch hour.
     */
    int when;
    String am_pm;
    int hour2;
    int hour1;
    int hour3;
    /**
     * "HH:mm" strings of the hourly forecast entries, read by index in the draw pass of
     * updateViews to build the three hour labels.
     */
    ArrayList<String> hourname = new ArrayList<>();
    String hour1str;
    String hour2str;
    String hour3str;
    Calendar calendar;
    private AppWidgetTarget appWidgetTarget;


    private static RemoteViews views;
    private static Bitmap bitmap;


    /**
     * Rebuilds the whole layout and its click targets on every call, so nothing set on an earlier
     * RemoteViews carries over. The returned object is what updateTime pushes to the widget; the
     * static views field points at it too.
     */
    private RemoteViews updateViews(Context context) {

        // Here we teach the views what to do when you click the views

        views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        // The refresh button sends a broadcast back to this provider, which onReceive lets through
        // only once per clock hour.
        views.setOnClickPendingIntent(R.id.refresh, getPendingSelfIntent(context, MyRefresh));


        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping anywhere else on the widget opens MainActivity; FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from outside an activity.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.main, pendIntent);



        // Kept in a field because ForeCastingDataDaily later edits through the same handle to save
        // the fetch hour.
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        storedHour = sharedPreferences.getInt(KEY, storedHour);
        // The saved values are read only when a fetch starts; the pass that draws the fetched
        // values keeps them.
        if (putvalues == false) {
            current_date = sharedPreferences.getString(KEY_DATE, current_date);
            status = sharedPreferences.getString(KEY_STATUS, status);
            city = sharedPreferences.getString(KEY_CITY, city);
            current_temp = sharedPreferences.getString(KEY_CURRENT, current_temp);
            max = sharedPreferences.getString(KEY_MAX, max);
            min = sharedPreferences.getString(KEY_MIN, min);
            temp1 = sharedPreferences.getString(KEY_HOURLY1TEM, temp1);
            temp2 = sharedPreferences.getString(KEY_HOURLY2TEM, temp2);
            temp3 = sharedPreferences.getString(KEY_HOURLY3TEM, temp3);
            hour1str = sharedPreferences.getString(KEY_HOURLY1, hour1str);
            hour2str = sharedPreferences.getString(KEY_HOURLY2, hour2str);
            hour3str = sharedPreferences.getString(KEY_HOURLY3, hour3str);
            hour1ImageId = sharedPreferences.getInt(KEY_HOURLY1ICON, hour1ImageId);
            hour2ImageId = sharedPreferences.getInt(KEY_HOURLY2ICON, hour2ImageId);
            hour3ImageId = sharedPreferences.getInt(KEY_HOURLY3ICON, hour3ImageId);
        }
        // current_date stays null until a draw pass has saved one, so on a first run nothing is
        // drawn here and the layout's own defaults show until the chain finishes.
        if (current_date != null) {
            try {
                views.setTextViewText(R.id.date_txt, current_date);
                views.setTextViewText(R.id.weatherphrase, status);
                views.setTextViewText(R.id.weathertemp, current_temp);
                views.setTextViewText(R.id.weathertempmax, max);
                views.setTextViewText(R.id.weathertempmin, min);
                views.setTextViewText(R.id.hourly1temp, temp1);
                views.setTextViewText(R.id.hourly2temp, temp2);
                views.setTextViewText(R.id.hourly3temp, temp3);
                views.setTextViewText(R.id.hourly1, hour1str);
                views.setTextViewText(R.id.hourly2, hour2str);
                views.setTextViewText(R.id.hourly3, hour3str);
                views.setImageViewResource(R.id.icon1, getImageId(hour1ImageId));
                views.setImageViewResource(R.id.icon2, getImageId(hour2ImageId));
                views.setImageViewResource(R.id.icon3, getImageId(hour3ImageId));
            } catch (Exception e) {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }


        // Fetch pass: find the device, name its city, then ask for that city's location key; the
        // answer comes back through onCompleted.
        if (putvalues == false) {
            gpsTracker = new GPSTracker(context);
            current_lat = gpsTracker.getLatitude();
            current_lng = gpsTracker.getLongitude();
            // getCompleteAddressString writes city itself and returns it, so a failed lookup keeps
            // the city read from preferences just above.
            city = getCompleteAddressString(current_lat, current_lng);


            calendar = Calendar.getInstance();
            am_pm = String.valueOf(calendar.get(Calendar.AM_PM));
            hour1 = calendar.get(Calendar.HOUR);
            // The key request is built from the city name, so without one no fetch starts; the
            // spinner is turned on in this layout, and each later pass rebuilds the layout from
            // scratch.
            if (city != null) {
                views.setViewVisibility(R.id.progress_circular, View.VISIBLE);
                // This provider is passed as the listener, so the key arrives in onCompleted on
                // this same instance, whose fields the later tasks fill.
                new AsyncOperations(context, this).execute(ApiUrls.getApiLocationKey(city));
            }

            views.setTextViewText(R.id.city, city);
        } else {


            // Draw pass: each hour label is converted from the forecast's 24-hour "HH:mm" to a
            // 12-hour "hh a" form, so "15:00" becomes "03 PM" in an English locale. A failed
            // parse, or fewer than three entries in hourname, is caught and leaves that label at
            // its earlier value.
            try {
                String _24HourTime = hourname.get(0);
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh a");
                Date _24HourDt = _24HourSDF.parse(_24HourTime);
                hour1str = _12HourSDF.format(_24HourDt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String _24HourTime = hourname.get(1);
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh a");
                Date _24HourDt = _24HourSDF.parse(_24HourTime);
                hour2str = _12HourSDF.format(_24HourDt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String _24HourTime = hourname.get(2);
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh a");
                Date _24HourDt = _24HourSDF.parse(_24HourTime);
                hour3str = _12HourSDF.format(_24HourDt);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The date is taken from the device clock at drawing time, as weekday abbreviation,
            // day of month and month abbreviation.
            DateFormat df = new SimpleDateFormat("EEE d, MMM");
            current_date = df.format(Calendar.getInstance().getTime());
            views.setTextViewText(R.id.date_txt, current_date);
            views.setTextViewText(R.id.city, city);
            views.setTextViewText(R.id.weatherphrase, status);
            views.setTextViewText(R.id.weathertemp, current_temp);
            views.setTextViewText(R.id.weathertempmax, max);
            views.setTextViewText(R.id.weathertempmin, min);
            views.setTextViewText(R.id.hourly1temp, temp1);
            views.setTextViewText(R.id.hourly2temp, temp2);
            views.setTextViewText(R.id.hourly3temp, temp3);
            views.setTextViewText(R.id.hourly1, hour1str);
            views.setTextViewText(R.id.hourly2, hour2str);
            views.setTextViewText(R.id.hourly3, hour3str);
            views.setImageViewResource(R.id.icon1, getImageId(hour1ImageId));
            views.setImageViewResource(R.id.icon2, getImageId(hour2ImageId));
            views.setImageViewResource(R.id.icon3, getImageId(hour3ImageId));



            // Everything drawn is saved, so the next fetch pass, or a chain that stops partway,
            // still starts from the latest values. Each commit writes the file synchronously
            // before the next put.
            editor = sharedPreferences.edit();

            editor.putString(KEY_DATE, current_date);
            editor.commit();
            editor.putString(KEY_STATUS, status);
            editor.commit();
            editor.putString(KEY_CITY, city);
            editor.commit();
            editor.putString(KEY_CURRENT, current_temp);
            editor.commit();
            editor.putString(KEY_MAX, max);
            editor.commit();
            editor.putString(KEY_MIN, min);
            editor.commit();
            editor.putString(KEY_HOURLY1TEM, temp1);
            editor.commit();
            editor.putString(KEY_HOURLY2TEM, temp2);
            editor.commit();
            editor.putString(KEY_HOURLY3TEM, temp3);
            editor.commit();
            editor.putString(KEY_HOURLY1, hour1str);
            editor.commit();
            editor.putString(KEY_HOURLY2, hour2str);
            editor.commit();
            editor.putString(KEY_HOURLY3, hour3str);
            editor.commit();
            editor.putInt(KEY_HOURLY1ICON, hour1ImageId);
            editor.commit();
            editor.putInt(KEY_HOURLY2ICON, hour2ImageId);
            editor.commit();
            editor.putInt(KEY_HOURLY3ICON, hour3ImageId);
            editor.commit();

        }


        return views;

    }

    public boolean checkLocationPermission() {
        // Uses the static context, so it relies on onReceive having run first.
        int result = ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the numeric WeatherIcon from the forecast data to a drawable. Numbers without a case,
     * such as 0, 9, 10, 27, 28 or anything above 44, hit default and leave Image_id as it was, so
     * the drawable mapped last on this instance is returned again, or 0 if none was. Case 40 maps
     * to the same drawable as case 14.
     */
    public int getImageId(int id) {
        switch (id) {
            case 1:
                Image_id = R.drawable.one;
                break;
            case 2:
                Image_id = R.drawable.two;
                break;
            case 3:
                Image_id = R.drawable.three;
                break;
            case 4:
                Image_id = R.drawable.four;
                break;
            case 5:
                Image_id = R.drawable.five;
                break;
            case 6:
                Image_id = R.drawable.six;
                break;
            case 7:
                Image_id = R.drawable.seven;
                break;
            case 8:
                Image_id = R.drawable.eight;
                break;
            case 11:
                Image_id = R.drawable.eleven;
                break;
            case 12:
                Image_id = R.drawable.twelve;
                break;
            case 13:
                Image_id = R.drawable.thirteen;
                break;
            case 14:
                Image_id = R.drawable.fourteen;
                break;
            case 15:
                Image_id = R.drawable.fifteen;
                break;
            case 16:
                Image_id = R.drawable.sixteen;
                break;
            case 17:
                Image_id = R.drawable.seventeen;
                break;

            case 18:
                Image_id = R.drawable.eighteen;
                break;
            case 19:
                Image_id = R.drawable.ninteen;
                break;
            case 20:
                Image_id = R.drawable.twenty;
                break;
            case 21:
                Image_id = R.drawable.twenty_one;
                break;
            case 22:
                Image_id = R.drawable.twenty_two;
                break;
            case 23:
                Image_id = R.drawable.twenty_three;
                break;
            case 24:
                Image_id = R.drawable.twenty_four;
                break;
            case 25:
                Image_id = R.drawable.twenty_five;
                break;
            case 26:
                Image_id = R.drawable.twenty_six;
                break;
            case 29:
                Image_id = R.drawable.twenty_nine;
                break;
            case 30:
                Image_id = R.drawable.thirty;
                break;
            case 31:
                Image_id = R.drawable.thirty_one;
                break;
            case 32:
                Image_id = R.drawable.thirty_two;
                break;
            case 33:
                Image_id = R.drawable.thirty_three;
                break;
            case 34:
                Image_id = R.drawable.thirty_four;
                break;
            case 35:
                Image_id = R.drawable.thirty_five;
                break;
            case 36:
                Image_id = R.drawable.thirty_six;
                break;
            case 37:
                Image_id = R.drawable.thirty_seven;
                break;
            case 38:
                Image_id = R.drawable.thirty_eight;
                break;
            case 39:
                Image_id = R.drawable.thirty_nine;
                break;
            case 40:
                Image_id = R.drawable.fourteen;
                break;
            case 41:
                Image_id = R.drawable.fourty_one;
                break;
            case 42:
                Image_id = R.drawable.fourty_tow;
                break;
            case 43:
                Image_id = R.drawable.fourty_three;
                break;
            case 44:
                Image_id = R.drawable.fourty_four;
                break;
            default:
                break;
        }
        return Image_id;
    }

    /**
     * Offline, only a toast is shown and nothing is drawn or fetched, so the chain never starts.
     * Online, the views for the current pass replace the layout of every placed instance of this
     * widget, addressed through its ComponentName.
     */
    private void updateTime(Context context) {
        if (!isOnline(context)) {
            Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();

        } else {
            RemoteViews remoteViews = updateViews(context);
            ComponentName thisWidget = new ComponentName(context, widget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
            remoteViews.setOnClickPendingIntent(R.id.refresh, getPendingSelfIntent(context, MyRefresh));

        }

    }


    /**
     * Builds an explicit broadcast to this provider class with the given action. With request code
     * 0 and no flags, asking again for the same action returns the matching existing PendingIntent
     * instead of a new one.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        widget.context = context;
        // The base class turns the platform's update, enable and disable broadcasts into calls to
        // onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
        if (MyRefresh.equals(intent.getAction())) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            storedHour = sharedPreferences.getInt(KEY, storedHour);
            // Counted in whole hours since the epoch, so crossing an hour boundary is what counts:
            // a saved 1000 and a current 1000 give 0 and only a toast, while a current 1001 gives
            // 1 and starts a fetch, even if just a minute has passed.
            when = (int) TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis());
            if (when - storedHour >= 1) {
                // Reset so updateViews reads the saved values and starts a new fetch instead of
                // redrawing fetched ones.
                putvalues = false;
                updateTime(context);
            } else {
                if (!isOnline(context)) {
                    Toast.makeText(context, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Refreshing...", Toast.LENGTH_SHORT).show();
                }
            }

        }


    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        widget.context = context;
        // Starts the service that keeps the time-change receiver registered, then draws and
        // fetches straight away.
        Intent start = new Intent(context, widgetService.class);
        context.startService(start);
        updateTime(context);
    }

    /**
     * Each platform update broadcast draws and starts a fetch without the hour check that the
     * refresh button goes through.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        widget.context = context;
        updateTime(context);
        views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
    }


    @Override
    public void onCompleted(String result) {
        // "FAILED" from AsyncOperations ends the chain here, so no later task runs and the stored
        // hour stays unchanged.
        if (!result.equals("FAILED")) {
            // Kept for the hourly and daily URLs, which are built later in the chain.
            global_key = result;
            new CurrentConditions().execute(ApiUrls.getCurrentConditionApi(result));
        }

    }

    @Override
    public void firstTimeInsertionOwnPlace(String object, boolean isFirstTime) {

    }

    /**
     * Third step: downloads the hourly forecast array, fills the three hour slots, redraws and
     * starts the daily step. As an inner class it writes straight into the fields of the provider
     * instance that started the chain.
     */
    public class ForeCastingData extends AsyncTask<String, Void, String> {

        private String result = "";
        private URL url = null;
        private HttpURLConnection connection = null;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Reads the body one character at a time in the platform default charset. On a bad
                // URL or an I/O error the text read so far, possibly empty, is returned and the
                // JSON parse in onPostExecute fails.
                url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream);
                int data = reader.read();
                char current;
                while (data != -1) {
                    current = (char) data;
                    result += current;
                    data = reader.read();
                }
                reader.close();
                connection.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                String iconPhrase = "";
                int iconId;
                // Needs at least three entries with these keys; otherwise JSONException is caught,
                // and nothing after it runs: no redraw, no daily step and no saved hour.
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < 3; i++) {
                    JSONObject object = array.getJSONObject(i);
                    object.getString("IconPhrase");
                    iconId = object.getInt("WeatherIcon");
                    DateTime = object.getString("DateTime");
                    // Only hour and minute are kept: a DateTime whose part after "T" is
                    // "15:00:00+05:00" splits into "15", "00", "00+05", "00" and gives "15:00".
                    dateParts = DateTime.split("T");
                    timeParts = dateParts[1].split(":");
                    String time = timeParts[0] + ":" + timeParts[1];

                    hourname.add(time);
                    JSONObject temp = object.getJSONObject("Temperature");
                    int value = temp.getInt("Value");

                    DataHourly hourly = new DataHourly();
                    hourly.setIconPhrase(iconPhrase);
                    hourly.setValue(value);
                    hourly.setIconId(iconId);
                    hourlyList.add(hourly);
                }
                DataHourly hourlyData = hourlyList.get(0);
                // The integer value goes through toCelsius as text and gets a degree sign, so 50
                // becomes (50 - 32) * 5 / 9 = 10 and shows as "10°".
                temp1 = toCelsius(String.valueOf(hourlyData.getValue()));
                temp1 = temp1 + "°";
                hour1ImageId = hourlyData.getIconId();
                hourlyData = hourlyList.get(1);
                temp2 = toCelsius(String.valueOf(hourlyData.getValue()));
                temp2 = temp2 + "°";
                hour2ImageId = hourlyData.getIconId();
                hourlyData = hourlyList.get(2);
                temp3 = toCelsius(String.valueOf(hourlyData.getValue()));
                temp3 = temp3 + "°";
                hour3ImageId = hourlyData.getIconId();
                // Set before updateTime so this pass draws and saves the new hourly values instead
                // of starting another fetch; max and min are still the saved ones until the daily
                // step redraws.
                putvalues = true;

                updateTime(context);
                ForeCastingDataDaily daily = new ForeCastingDataDaily();
                daily.execute(ApiUrls.getDailyForecastingApi(global_key));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last step: downloads the daily forecast, sets max and min, redraws, and saves the hour that
     * onReceive compares against.
     */
    public class ForeCastingDataDaily extends AsyncTask<String, Void, String> {

        private String result = "";
        private URL url = null;
        private HttpURLConnection connection = null;

        @Override
        protected String doInBackground(String... strings) {
            // Same download as the hourly task; on failure the partial or empty text makes the
            // JSON parse below fail, so no hour is saved.
            try {
                url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream);
                int data = reader.read();
                char current;
                while (data != -1) {
                    current = (char) data;
                    result += current;
                    data = reader.read();
                }
                reader.close();
                connection.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject object = new JSONObject(s);
                JSONArray array = object.getJSONArray("DailyForecasts");
                // Each entry overwrites min and max, so the last entry of DailyForecasts is the
                // one shown.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject forecast = array.getJSONObject(i);
                    JSONObject temperature = forecast.getJSONObject("Temperature");
                    JSONObject minObj = temperature.getJSONObject("Minimum");
                    JSONObject maxObj = temperature.getJSONObject("Maximum");
                    min = minObj.getString("Value");
                    max = maxObj.getString("Value");

                }
                // Applied once after the loop. For example, "75" becomes "24°": (75 - 32) * 5 / 9
                // = 23.9, rounded to 24.
                max = toCelsius(max);
                max = max + "°";
                min = toCelsius(min);
                min = min + "°";


                // putvalues is still true from the hourly step, so this redraw also saves the new
                // max and min.
                updateTime(context);
                // The hour is saved only here, at the end of a chain that got through every step,
                // so a failure anywhere earlier lets the next refresh tap fetch again at once.
                when = (int) TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis());
                editor = sharedPreferences.edit();
                editor.putInt(KEY, when);
                editor.commit();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Second step: downloads and parses the current conditions off the main thread, packs them
     * into one string, and from onPostExecute starts the hourly step.
     */
    public class CurrentConditions extends AsyncTask<String, Void, String> {

        private String key = "";
        private URL url = null;
        private HttpURLConnection connection = null;
        String result = "";

        @Override
        protected String doInBackground(String... strings) {
            String temperature = "";
            String unit = "";
            String type = "";
            int gif = 1;

            try {
                url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream);
                int data = reader.read();
                char current;
                while (data != -1) {
                    current = (char) data;
                    result += current;
                    data = reader.read();

                }
                reader.close();
                connection.disconnect();

                JSONArray jsonArray = new JSONArray(result);

                // Temperature is read from the Imperial block, which is why it is converted with
                // toCelsius afterwards.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonPart = jsonArray.getJSONObject(i);
                    JSONObject temp = jsonPart.getJSONObject("Temperature");
                    JSONObject value = temp.getJSONObject("Imperial");
                    temperature = value.getString("Value");
                    unit = value.getString("Unit");
                    type = jsonPart.getString("WeatherText");
                    status = type;
                    gif = jsonPart.getInt("WeatherIcon");

                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Packs temperature, degree sign and unit, then the weather text and icon number,
            // joined by ':'. For example "50", "F", "Cloudy" and 7 give "50°F:Cloudy:7"; only the
            // part before the first ':' is read back.
            return (temperature + "°" + unit + ":" + type + ":" + gif);
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                // If the fetch or parse failed, temperature is empty, so the number cannot be
                // parsed. The exception is caught and the hourly fetch is never started.
                String parts[] = s.split(":");
                // From "50°F" this keeps "50".
                String values[] = parts[0].split("°");
                double value = Double.parseDouble(values[0]);
                // This goes through String.valueOf(double), so "75" becomes "75.0" before
                // toCelsius parses it again.
                current_temp = toCelsius(String.valueOf(value));
                current_temp = current_temp + "°";
                ForeCastingData hourly = new ForeCastingData();
                // The hourly URL uses global_key, stored in onCompleted before this task was
                // started.
                hourly.execute(ApiUrls.getHourForecastingApi(global_key));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Started service whose only job is to keep m_timeChangedReceiver registered while it runs.
     * START_STICKY asks the system to recreate it after it is killed, and onBind returns null, so
     * it can be started but not bound.
     */
    public static class widgetService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // The filter comes from Constants; the receiver below tells apart time-set and
            // time-zone changes, the minute tick, and any other action.
            registerReceiver(m_timeChangedReceiver, Constants.s_intentFilter);
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            // Unregistering here ties the receiver's lifetime to the service, so broadcasts stop
            // once the service is destroyed.
            unregisterReceiver(m_timeChangedReceiver);
            super.onDestroy();
        }

        @Nullable

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Static, so the register and unregister calls in widgetService always refer to the same
     * receiver object.
     */
    private static final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {


            } else if (action.equals(Intent.ACTION_TIME_TICK)) {


            } else {

            }
        }
    };


    /**
     * A network that is still connecting counts as online; with no active network
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Reverse-geocodes to one address and takes the third comma-separated part from the end as the
     * city, with every space removed. For example the text "A, B C, D, E" splits into four parts,
     * index 4 - 3 = 1 gives " B C", and the city becomes "BC". It sets the city field itself, and
     * any failure is caught, so the previous city is returned.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        try {
            // Uses the static context, so onReceive must already have run.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            // An empty list passes this check, but get(0) then throws and the catch keeps the
            // previous city; fewer than three parts likewise make the index negative and end up in
            // the same catch.
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                for (int i = 0; i
                        <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i))
                            .append("\n");
                }
                strAdd = strReturnedAddress.toString();
                String[] parts = strAdd.split(",");
                int ind = parts.length - 3;
                city = parts[ind];
                city = city.replace(" ", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * Accepts any decimal text, so "50" and "50.0" give the same result; non-numeric text throws
     * NumberFormatException to the caller. The result is whole degrees as text, with no unit or
     * degree sign.
     */
    public static String toCelsius(String val) {
        double fahrenheit = Double.parseDouble(val);
        // Rounded to whole degrees only after scaling. For example, 75°F gives 23.9, so 24, and
        // 20°F gives -6.7, so -7.
        double result = (fahrenheit - 32) * 5 / 9;
        val = String.valueOf(Math.round(result));
        return val;
    }


}
