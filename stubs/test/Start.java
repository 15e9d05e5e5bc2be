import android.appwidget.AppWidgetManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvolor.today.weather.forecasting.R;
import com.zalvolor.today.weather.forecasting.activities.MainActivity;
import com.zalvolor.today.weather.forecasting.widget.widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import phone.Phone;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the phone set up (-Dlat, -Dlng and -Daddress override its GPS fix and address), the
 * main screen opened and the widget placed in Robolectric; prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Phone.setUp(Double.parseDouble(System.getProperty("lat", "39.80")),
                Double.parseDouble(System.getProperty("lng", "-89.64")),
                System.getProperty("address", "1 Main St, Springfield, IL, USA"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.waitFor(() -> main.getDaysList().size() == 5 && main.getHourlyList().size() == 12);
        StringBuilder out = new StringBuilder("\n=== Main screen\n");
        out.append(main.getCityNameLabel().getText()).append("  ")
                .append(((TextView) main.findViewById(R.id.temperature)).getText()).append("  ")
                .append(((TextView) main.findViewById(R.id.weather_text)).getText()).append('\n');
        out.append("-- hours\n").append(rows(main.findViewById(R.id.hours_list)));
        out.append("-- days\n").append(rows(main.findViewById(R.id.days_list)));

        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = home.createWidget(widget.class, R.layout.weather_widget);
        Phone.waitFor(() -> ((TextView) home.getViewFor(id).findViewById(R.id.weathertempmax)).getText().length() > 0);
        out.append("=== Widget\n").append(texts(home.getViewFor(id))).append('\n');
        System.out.println(out);
    }

    private static String rows(View list) {
        StringBuilder rows = new StringBuilder();
        for (View row : Phone.rows((RecyclerView) list)) rows.append(texts(row)).append('\n');
        return rows.toString();
    }

    // The texts of a view and its children, in order, with " | " between them
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (text.isEmpty()) continue;
                if (texts.length() > 0) texts.append(" | ");
                texts.append(text);
            }
        }
        return texts.toString();
    }
}
