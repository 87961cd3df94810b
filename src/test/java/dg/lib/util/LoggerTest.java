/*
 * Checks that Logger formats its arguments in the String.format style and writes at debug level
 * under the "3D Battery" tag.
 */
package dg.lib.util;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsFormattedTextUnderTheAppTag() {
        Logger.log("level: %s of %d", "50", 100);
        Logger.log(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("3D Battery");
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("level: 50 of 100", logs.get(0).msg);
        // A null message is logged as an empty string instead of failing.
        assertEquals("", logs.get(1).msg);
    }
}
