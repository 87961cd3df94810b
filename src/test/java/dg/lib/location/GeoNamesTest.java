/*
 * Runs GeoNames searches against the local places server, which PlacesWeatherStub reaches through
 * the JVM's HTTP proxy settings. The result listener pushes each state and item list into a
 * blocking queue, so a test can wait for an answer from whatever thread delivers it. The last
 * three tests move the proxy to a closed port or a silent socket to force the exception, cancel
 * and timeout paths.
 */
package dg.lib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dg.lib.PlacesWeatherStub;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoNamesTest {

    /**
     * Pairs the state constant with the item list that one listener call delivered.
     */
    private static class Result {
        final int state;
        final ArrayList<GeoNameItem> items;

        Result(int state, ArrayList<GeoNameItem> items) {
            this.state = state;
            this.items = items;
        }
    }

    private final BlockingQueue<Result> results = new LinkedBlockingQueue<>();
    private final GeoNames geoNames = new GeoNames();

    @Before
    public void useStub() throws Exception {
        PlacesWeatherStub.use();
        geoNames.setOnResultListener((state, items) -> results.add(new Result(state, items)));
    }

    private Result next() throws InterruptedException {
        // Gives null after ten seconds without an answer, so a missing result fails with a
        // NullPointerException at result.state.
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void searchDeliversEveryMatchingPlace() throws Exception {
        geoNames.search("BER");
        Result result = next();
        assertEquals(GeoNames.COMPLETED, result.state);
        // The server matches BER against each place name in any case and returns rows in
        // places.csv order, so Bern is the second match.
        assertEquals(3, result.items.size());
        GeoNameItem bern = result.items.get(1);
        assertEquals("Bern", bern.name);
        assertEquals("Switzerland", bern.countryName);
        assertEquals(46.94809, bern.coordinates.getLatitude(), 1e-9);
        assertEquals(7.44744, bern.coordinates.getLongitude(), 1e-9);

        geoNames.search("Atlantis");
        result = next();
        assertEquals(GeoNames.COMPLETED, result.state);
        // No name contains Atlantis, so an empty geonames element still completes, with an empty
        // list rather than null.
        assertEquals(0, result.items.size());
    }

    @Test
    public void getNameDeliversTheNearestPlace() throws Exception {
        // The server answers with the single place nearest by great-circle distance.
        geoNames.getName(new Coordinates(48.1, 2.0));
        Result result = next();
        assertEquals(GeoNames.COMPLETED, result.state);
        assertEquals(1, result.items.size());
        assertEquals("Paris", result.items.get(0).name);
        assertEquals("France", result.items.get(0).countryName);
    }

    @Test
    public void noServerGivesException() throws Exception {
        PlacesWeatherStub.useNone();
        geoNames.search("Paris");
        Result result = next();
        assertEquals(GeoNames.EXCEPTION, result.state);
        assertEquals(0, result.items.size());
    }

    @Test
    public void cancelDeliversCancelAndNoLaterResult() throws Exception {
        // The socket accepts connections into its backlog but never replies, so the request hangs
        // until cancel.
        ServerSocket silent = PlacesWeatherStub.useSilent();
        geoNames.search("Paris");
        geoNames.cancel();
        assertEquals(GeoNames.CANCEL, next().state);
        // Closing the socket fails the pending request, which would otherwise report EXCEPTION.
        silent.close();
        assertNull(results.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void timeoutAnsweredNotToWaitCancels() throws Exception {
        try (ServerSocket silent = PlacesWeatherStub.useSilent()) {
            geoNames.setOnTimeoutListener(timeout -> timeout.result(false));
            geoNames.search("Paris");
            // The request hangs on the silent socket until the library's 20 second timer ends.
            long end = System.currentTimeMillis() + 40000;
            while (results.isEmpty() && System.currentTimeMillis() < end) {
                // Idling the main looper on each pass lets work posted there run while real time
                // passes. After 40 seconds the loop stops, and next() still waits up to ten more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals(GeoNames.CANCEL, next().state);
        }
    }
}
