/*
 * Checks LocationFinder, with Robolectric's ShadowLocationManager playing the device. setUp grants
 * both location permissions and enables the GPS and network providers. deliver() feeds a fix and
 * runs the main looper, and every result is recorded as "state lat,lng". The listener reads the
 * location without a null check, so the expected strings also show that EXCEPTION and CANCEL come
 * with a non-null location at 0,0.
 */
package dg.lib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {

    private final List<String> results = new ArrayList<>();
    private ShadowLocationManager device;
    private LocationFinder finder;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        finder = new LocationFinder(app);
        finder.setOnResultListener((state, location) ->
                results.add(state + " " + location.getLatitude() + "," + location.getLongitude()));
    }

    /**
     * Builds a fix. The time lets a test make one cached fix newer than another.
     */
    private static Location fix(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    private void deliver(Location location) {
        device.simulateLocation(location);
        // Runs the location callbacks now, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFixCompletesOnce() {
        finder.getLocation();
        deliver(fix(LocationManager.NETWORK_PROVIDER, 52.5, 13.4, 1000));
        deliver(fix(LocationManager.GPS_PROVIDER, 48.8, 2.3, 2000));
        // Only the first fix is reported; the later GPS fix must not produce a second COMPLETED.
        assertEquals(List.of(LocationFinder.COMPLETED + " 52.5,13.4"), results);
    }

    @Test
    public void noNetworkAndNoCachedFixIsException() {
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        finder.getLocation();
        // No idle is needed here: with the network provider off and no cached fix, the failure is
        // expected straight from getLocation.
        assertEquals(List.of(LocationFinder.EXCEPTION + " 0.0,0.0"), results);
        // The lookup has ended, so GPS is not left running.
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void cancelDeliversCancelAndNoLaterResult() {
        finder.getLocation();
        finder.cancel();
        deliver(fix(LocationManager.GPS_PROVIDER, 48.8, 2.3, 2000));
        // The GPS fix that arrives after cancel adds nothing to the single CANCEL result.
        assertEquals(List.of(LocationFinder.CANCEL + " 0.0,0.0"), results);
    }

    @Test
    public void newerCachedFixIsGivenWhenNoLiveFixComes() throws Exception {
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 48.8, 2.3, 5000));
        // The GPS fix at time 5000 is newer than the network fix at 1000, so the expected result
        // is 48.8,2.3, from GPS.
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 52.5, 13.4, 1000));
        List<Boolean> timeouts = new ArrayList<>();
        finder.setOnTimeoutListener(timeout -> timeouts.add(true));
        finder.getLocation();
        // The library waits 20 seconds for a live fix before it gives the cached one.
        long end = System.currentTimeMillis() + 40000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(List.of(LocationFinder.COMPLETED + " 48.8,2.3"), results);
        // Falling back to the cached fix must not call the timeout listener, and no update
        // listener may remain afterwards.
        assertTrue(timeouts.isEmpty());
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }
}
