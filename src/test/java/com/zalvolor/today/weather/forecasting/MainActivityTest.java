/*
 * Runs MainActivity under Robolectric with the position and geocoder address given to Phone.setUp,
 * and checks the screen as a flat list of texts built by screen. loaded waits until five days are
 * listed, which happens only after CurrentConditions has parsed everything, so later assertions
 * see a complete forecast. offline removes the active network so isConnected returns false. The
 * stored-forecast tests rely on the database written by earlier loads in the same test.
 */
package com.zalvolor.today.weather.forecasting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvolor.today.weather.forecasting.activities.MainActivity;
import com.zalvolor.today.weather.forecasting.activities.RefreshListener;
import com.zalvolor.today.weather.forecasting.db.Sqlite;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;
import phone.ShadowPhoneGeocoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts at Springfield's coordinates, with the matching street address for the
        // geocoder.
        Phone.setUp(39.80, -89.64, "1 Main St, Springfield, IL, USA");
    }

    static MainActivity open(Intent intent) {
        // setup drives the activity through create, start and resume, so onCreate's refresh has
        // already begun.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity loaded(Intent intent) throws InterruptedException {
        MainActivity main = open(intent);
        // The five days are filled last in onPostExecute, so this size shows that parsing
        // finished. The wait is asserted, so a forecast that never arrives fails the test.
        assertTrue(Phone.waitFor(() -> main.getDaysList().size() == 5));
        return main;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The city, temperature, weather text, then each hour's and each day's texts
    private static List<String> screen(MainActivity main) {
        View root = main.getWindow().getDecorView();
        // The three labels come first, so a full screen has 3 + 12 + 5 entries: twelve hour rows
        // and five day rows.
        List<String> texts = new ArrayList<>(List.of(text(root, R.id.city_name), text(root, R.id.temperature), text(root, R.id.weather_text)));
        for (View row : Phone.rows((RecyclerView) main.findViewById(R.id.hours_list))) {
            texts.add(text(row, R.id.hourly_temperature) + " " + text(row, R.id.hourly_tempPhrase));
        }
        for (View row : Phone.rows((RecyclerView) main.findViewById(R.id.days_list))) {
            texts.add(text(row, R.id.day) + " " + text(row, R.id.day_title) + " " + text(row, R.id.day_min_temp) + " " + text(row, R.id.day_max_temp));
        }
        return texts;
    }

    private static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes MainActivity.isConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void gpsPositionShowsTheForecastOfItsCity() throws Exception {
        List<String> screen = screen(loaded(null));
        // Today's short weekday in the default locale, matching how onPostExecute formats the
        // first forecast day.
        String today = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault());
        assertEquals(List.of("Springfield", "24°", "Sunny"), screen.subList(0, 3));
        // 76, 77 and 75 °F
        assertEquals(List.of("24 Sunny", "25 Sunny", "24 Sunny"), screen.subList(3, 6));
        assertEquals(3 + 12 + 5, screen.size());
        // 63 and 79 °F
        assertEquals(today + " Sunny 17° 26°", screen.get(15));
    }

    @Test
    public void chosenPlaceShowsItsForecast() throws Exception {
        Intent intent = new Intent().putExtra("flag", true).putExtra("locationKey", "328328").putExtra("city", "London");
        List<String> screen = screen(loaded(intent));
        // The extras give the city and key directly, so the screen shows the chosen city's
        // forecast.
        assertEquals(List.of("London", "10°", "Cloudy", "11 Cloudy"), screen.subList(0, 4));
        assertEquals(3 + 12 + 5, screen.size());
    }

    @Test
    public void swipeAndRefreshButtonReloadThePosition() throws Exception {
        MainActivity main = loaded(null);
        // Changing the geocoder address makes the next refresh resolve a different city.
        ShadowPhoneGeocoder.setAddress("10 Downing St, London, England, UK");
        main.getSwiper().setRefreshing(true);
        new RefreshListener(main).onRefresh();
        assertTrue(Phone.waitFor(() -> screen(main).subList(0, 3).equals(List.of("London", "10°", "Cloudy"))));
        // The refresh must also stop the swipe spinner once loading is done.
        assertTrue(Phone.waitFor(() -> !main.getSwiper().isRefreshing()));

        ShadowPhoneGeocoder.setAddress("2 Rue de Rivoli, Paris, Île-de-France, France");
        main.findViewById(R.id.refresh_button).performClick();
        assertTrue(Phone.waitFor(() -> screen(main).subList(0, 3).equals(List.of("Paris", "20°", "Partly sunny"))));
        assertEquals(3 + 12 + 5, screen(main).size());
    }

    @Test
    public void withoutConnectionRefreshToastsStopsTheSpinnerAndNothingStoredShowsAnEmptyScreen() {
        offline();
        MainActivity main = open(null);
        assertEquals("NO Internet Connection.", ShadowToast.getTextOfLatestToast());
        // Nothing is stored yet, so the three labels stay empty and both lists have no rows.
        assertEquals(List.of("", "", ""), screen(main));
        main.getSwiper().setRefreshing(true);
        new RefreshListener(main).onRefresh();
        // Offline, the refresh stops the spinner at once instead of loading.
        assertFalse(main.getSwiper().isRefreshing());
        ShadowToast.reset();
        main.findViewById(R.id.refresh_button).performClick();
        assertEquals("NO Internet Connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineStartShowsTheLastStoredForecast() throws Exception {
        // Springfield and then London are loaded and stored. Each save replaces the previous one,
        // so the offline start must show London's screen.
        loaded(null);
        Intent london = new Intent().putExtra("flag", true).putExtra("locationKey", "328328").putExtra("city", "London");
        List<String> online = screen(loaded(london));
        offline();
        MainActivity main = open(null);
        assertEquals("NO Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(online, screen(main));
    }

    @Test
    public void gpsOffAlertOffersLocationSettingsAndCancelClosesIt() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = open(null);
        // With both providers off, the activity is expected to show the settings alert.
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dialog's dismissal run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());

        main.showSettingsAlert(true, "Enable GPS", "GPS is not enabled. Enable GPS in settings.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsCityIsSavedAsAPlace() throws Exception {
        loaded(null);
        try (Cursor places = new Sqlite(RuntimeEnvironment.getApplication()).getPlaces()) {
            assertTrue(places.moveToFirst());
            assertEquals("Springfield", places.getString(1));
            assertEquals("327659", places.getString(2));
            // Only the GPS city is stored, once, under the key that the lookup returned.
            assertEquals(1, places.getCount());
        }
    }

    @Test
    public void cityWithoutMatchLoadsNothing() throws Exception {
        ShadowPhoneGeocoder.setAddress("1 Shore Rd, Atlantis, Sea, Nowhere");
        MainActivity main = open(null);
        // The lookup's "FAILED" result is logged under the "result_key" tag. Once it appears,
        // onCompleted has already run.
        assertTrue(Phone.waitFor(() -> ShadowLog.getLogsForTag("result_key").stream().anyMatch(log -> log.msg.equals("FAILED"))));
        // The city label is set before the lookup, but nothing else loads and no place is saved.
        assertEquals(List.of("Atlantis", "", ""), screen(main));
        try (Cursor places = new Sqlite(main).getPlaces()) {
            assertEquals(0, places.getCount());
        }
    }
}
