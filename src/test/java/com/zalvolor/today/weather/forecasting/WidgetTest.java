/*
 * Places the app widget on a Robolectric home screen at the Springfield position and checks its
 * RemoteViews through their rendered views. setUp waits until the maximum temperature is filled,
 * which marks the first load as done. The tests cover the shown forecast, the click that opens
 * MainActivity, the limit on the refresh button's refetch, and the service that registers the time
 * receiver.
 */
package com.zalvolor.today.weather.forecasting;

import android.appwidget.AppWidgetManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.zalvolor.today.weather.forecasting.activities.MainActivity;
import com.zalvolor.today.weather.forecasting.widget.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;
import phone.ShadowPhoneGeocoder;

import static com.zalvolor.today.weather.forecasting.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
    private int id;

    @Before
    public void setUp() throws Exception {
        Phone.setUp(39.80, -89.64, "1 Main St, Springfield, IL, USA");
        // Creating the widget triggers its first update and load.
        id = home.createWidget(widget.class, R.layout.weather_widget);
        assertTrue(Phone.waitFor(() -> !shown(R.id.weathertempmax).isEmpty()));
    }

    private String shown(int view) {
        return text(home.getViewFor(id), view);
    }

    @Test
    public void placedWidgetShowsTheForecastOfTheGpsCity() {
        assertEquals("Springfield", shown(R.id.city));
        // Formatted with the default locale, so the expected date follows the device language.
        assertEquals(new SimpleDateFormat("EEE d, MMM").format(new Date()), shown(R.id.date_txt));
        // 75 °F is 23.9 °C
        assertEquals("24°", shown(R.id.weathertemp));
        assertEquals("Sunny", shown(R.id.weatherphrase));
        assertEquals("17°", shown(R.id.weathertempmin));
        assertEquals("26°", shown(R.id.weathertempmax));
        for (int hour : new int[]{R.id.hourly1, R.id.hourly2, R.id.hourly3}) {
            // Each hour label is two digits plus AM or PM, such as "03 PM".
            assertTrue(shown(hour).matches("\\d\\d [AP]M"));
        }
        assertEquals("24° 25° 24°", shown(R.id.hourly1temp) + " " + shown(R.id.hourly2temp) + " " + shown(R.id.hourly3temp));
        // Clicking the widget must open MainActivity.
        home.getViewFor(id).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshButtonRefetchesOnlyOnceAnHourHasPassed() throws Exception {
        ShadowPhoneGeocoder.setAddress("10 Downing St, London, England, UK");
        View refresh = home.getViewFor(id).findViewById(R.id.refresh);
        refresh.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Within the hour the click only shows a toast. The city stays Springfield even though the
        // geocoder now gives London.
        assertEquals("Refreshing...", ShadowToast.getTextOfLatestToast());
        assertEquals("Springfield", shown(R.id.city));

        SharedPreferences stored = app.getSharedPreferences("filename", 0);
        // Lowering the stored "time" by one makes the last fetch count as old enough for a
        // refetch.
        stored.edit().putInt("time", stored.getInt("time", 0) - 1).commit();
        // A restarted process: only onReceive runs before the refetch
        widget.context = null;
        home.getViewFor(id).findViewById(R.id.refresh).performClick();
        assertTrue(Phone.waitFor(() -> "10°".equals(shown(R.id.weathertemp))));
        // The refetch resolves the new address, so the city and temperature switch to London.
        assertEquals("London", shown(R.id.city));
    }

    @Test
    public void serviceRegistersTheTimeReceiver() {
        Robolectric.buildService(widget.widgetService.class).create().startCommand(0, 1);
        // ACTION_TIME_TICK reaches only receivers registered at run time, so the service must
        // register one itself.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction(Intent.ACTION_TIME_TICK)));
    }
}
