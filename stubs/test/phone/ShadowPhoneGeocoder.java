package phone;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric host part: the phone's geocoder, which answers with the address set for the phone's
 * position. Robolectric's own geocoder keeps its answer per Geocoder object, and the app makes a
 * new one for each lookup.
 */
@Implements(Geocoder.class)
public class ShadowPhoneGeocoder {
    private static final List<Address> addresses = new ArrayList<>();

    public static void setAddress(String line) {
        addresses.clear();
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        addresses.add(address);
    }

    /**
     * Always true here; Android reports whether a geocoder service exists.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * The coordinates are ignored, unlike Android, which looks them up.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }
}
