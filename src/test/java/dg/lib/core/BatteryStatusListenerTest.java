/*
 * Drives BatteryStatusListener through Robolectric's paused main looper. battery() sends a sticky
 * ACTION_BATTERY_CHANGED intent and runs the queued work, and seconds() moves the looper clock
 * forward to fire delayed ticks. An anonymous subclass records every callback as a string, so each
 * test compares the exact order of status and level reports.
 */
package dg.lib.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private BatteryStatusListener listener;

    private void listen() {
        listener = new BatteryStatusListener(app) {
            @Override
            protected void onLevelsChanged() {
                calls.add("level " + (isCharging() ? getChargingLevel() : getCurrentLevel()));
            }

            @Override
            protected void onStatusChanged() {
                // Status values are BatteryManager constants: 3 is discharging, 2 charging and 5
                // full.
                calls.add("status " + getStatus());
            }
        };
    }

    private void battery(int level, int status) {
        // The intent is sticky, so it stays readable after delivery;
        // requestStatusReplaysTheStickyIntent depends on this.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void seconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void reportsStatusAndLevelsAndStepsUpWhileCharging() {
        listen();
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        for (int i = 0; i < 9; i++)
            seconds(1);
        // After the charging report at 45, the charging level climbs by 9 per report from 54
        // through 99. It is capped at 100, then wraps back to the current level, 45.
        assertEquals(Arrays.asList("status 3", "level 40", "status 2", "level 45", "level 54", "level 63",
                "level 72", "level 81", "level 90", "level 99", "level 100", "level 45"), calls);

        calls.clear();
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING);
        seconds(3);
        // The tick already posted reports once more, then the loop ends.
        assertEquals(Arrays.asList("status 3", "level 45"), calls);
    }

    @Test
    public void chargingLevelStaysFullAtLevel100() {
        listen();
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        seconds(2);
        // At level 100 the expected list holds one more report of 100 within two seconds, and no
        // wrap below it.
        assertEquals(Arrays.asList("status 5", "level 100", "level 100"), calls);
    }

    @Test
    public void unregisterEndsTheCallbacks() {
        listen();
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        listener.unregister();
        calls.clear();
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        seconds(3);
        // Neither the new broadcast nor any tick already queued may reach the callbacks after
        // unregister.
        assertEquals(Arrays.asList(), calls);
    }

    @Test
    public void requestStatusReplaysTheStickyIntent() {
        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        listen();
        // No looper idle follows, so requestStatus is expected to report at once, from the intent
        // sent before the listener existed.
        listener.requestStatus();
        assertEquals(Arrays.asList("status 3", "level 60"), calls);
    }
}
