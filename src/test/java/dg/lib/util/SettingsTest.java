/*
 * Checks Settings as a key-value store on the application. Values written through one instance are
 * read by another, and deleting through one removes the key for both.
 */
package dg.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void setGetContainsAndDelete() {
        Application app = RuntimeEnvironment.getApplication();
        Settings settings = new Settings(app);
        assertNull(settings.getValue("city"));
        // The two-argument getValue gives the default only when the key is missing; the
        // one-argument form gives null.
        assertEquals("Paris", settings.getValue("city", "Paris"));
        assertFalse(settings.contains("city"));

        settings.setValue("city", "Bern");
        Settings again = new Settings(app);
        assertEquals("Bern", again.getValue("city"));
        assertEquals("Bern", again.getValue("city", "Paris"));
        assertTrue(again.contains("city"));

        again.deleteValue("city");
        assertFalse(settings.contains("city"));
        assertNull(settings.getValue("city"));
    }
}
