/*
 * Drives PlaceSelectorActivity under Robolectric from a London position. add types a name into the
 * add dialog and presses search, and the tests then wait for the lookup's outcome. One test
 * follows the whole path from the main screen's places button, through adding a place, to tapping
 * it; the other covers a name with no match.
 */
package com.zalvolor.today.weather.forecasting;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalvolor.today.weather.forecasting.activities.MainActivity;
import com.zalvolor.today.weather.forecasting.activities.PlaceSelectorActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

import static com.zalvolor.today.weather.forecasting.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceSelectorActivityTest {

    @Before
    public void setUp() throws Exception {
        // The position only matters for the MainActivity that the first test opens.
        Phone.setUp(51.5, -0.12, "10 Downing St, London, England, UK");
    }

    // The add dialog with the name typed and its Add button pressed
    private static AlertDialog add(PlaceSelectorActivity places, String name) {
        places.findViewById(R.id.add_place).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.place_name)).setText(name);
        dialog.findViewById(R.id.search).performClick();
        return dialog;
    }

    @Test
    public void placeAddedByNameIsListedAndTappingItReopensTheMainScreenForIt() throws Exception {
        Intent chosen = new Intent().putExtra("flag", true).putExtra("locationKey", "623").putExtra("city", "Paris");
        MainActivity main = MainActivityTest.open(chosen);
        main.findViewById(R.id.places_button).performClick();
        // The selector is built from the intent that the places button started.
        PlaceSelectorActivity places = Robolectric.buildActivity(PlaceSelectorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AlertDialog dialog = add(places, "new york");
        // The dialog closes only after a successful lookup has stored the place.
        assertTrue(Phone.waitFor(() -> !dialog.isShowing()));

        RecyclerView list = (RecyclerView) places.findViewById(R.id.places_list);
        assertTrue(Phone.waitFor(() -> list.getChildCount() == 1));
        // The row shows the name exactly as typed, since that text is what gets stored.
        assertEquals("new york", text(list.getChildAt(0), R.id.city));
        list.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Tapping shows a dialog first, and MainActivity is started only after three seconds of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent reopened = shadowOf(places).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(reopened.getBooleanExtra("flag", false));
        // The extras carry the key that the lookup found for "new york".
        assertEquals("349727", reopened.getStringExtra("locationKey"));
        assertEquals("new york", reopened.getStringExtra("city"));
        // Both the old main screen and the selector are finished, so only the reopened main screen
        // remains.
        assertTrue(main.isFinishing());
        assertTrue(places.isFinishing());
    }

    @Test
    public void nameWithoutMatchToastsAndCancelClosesTheDialog() throws Exception {
        PlaceSelectorActivity places = Robolectric.buildActivity(PlaceSelectorActivity.class).setup().get();
        AlertDialog dialog = add(places, "Atlantis");
        assertTrue(Phone.waitFor(() -> "No place found for Atlantis".equals(ShadowToast.getTextOfLatestToast())));
        // On no match the dialog stays open and nothing is added to the list.
        assertTrue(dialog.isShowing());
        assertEquals(0, ((RecyclerView) places.findViewById(R.id.places_list)).getAdapter().getItemCount());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
