/*
 * Places one large and one small battery widget in Robolectric, starts the WidgetService their
 * providers ask for, and checks which drawables both widgets show as battery level and status
 * change. HomeScreen makes views pushed for a provider reach its placed widgets, and shown() reads
 * back the resource name of an image. The main looper's clock drives the charging animation.
 */
package dg.widgets.battery3d.r3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryWidgetTest.HomeScreen.class)
public class BatteryWidgetTest {

    /** The home screen's part: views pushed for a provider reach each of its placed widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        /**
         * Forwards to the overload that takes widget ids, giving the same views to every widget
         * placed for the provider, so getViewFor can return them.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;
    private int large;
    private int small;
    private ServiceController<WidgetService> service;

    @Before
    public void placeWidgets() {
        // UIManager keeps these in static fields, so each test resets them rather than inheriting
        // values from an earlier test.
        UIManager.batteryLevel = 0;
        UIManager.chargingLevel = 0;
        UIManager.batteryStatus = "";
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        large = widgets.createWidget(BatteryLargeWidgetProvider.class, R.layout.battery_large_layout);
        small = widgets.createWidget(BatterySmallWidgetProvider.class, R.layout.battery_small_layout);
        // Placing a widget makes its provider start WidgetService. The first queued start is
        // taken, and its intent is used to build, create and start the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1);
    }

    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown(int widget, int view) {
        ImageView image = widgets.getViewFor(widget).findViewById(view);
        // Gives the entry name of the drawable the image was created from, such as
        // battery_percent_8.
        return app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private void assertStep(int step, String over) {
        assertEquals("battery_percent_" + step, shown(large, R.id.imgPercent));
        assertEquals("battery_small_percent_" + step, shown(small, R.id.imgPercent));
        assertEquals("battery_over_" + over, shown(large, R.id.imgOver));
        assertEquals("battery_small_over_" + over, shown(small, R.id.imgOver));
    }

    @Test
    public void showsTheLevelAndOpensBatteryUsage() {
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Expected pairs: 50% shows step 8, 10% step 2, 3% step 1 and 17% step 3. The over image
        // is red at 10% and 3% and green at 50% and 17%.
        assertStep(8, "green");
        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertStep(2, "red");
        battery(3, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
        assertStep(1, "red");
        battery(17, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertStep(3, "green");

        widgets.getViewFor(small).findViewById(R.id.imgBatteryBack).performClick();
        // Clicking the small widget's background must open the battery usage screen.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void animatesWhileChargingAndStopsWhenUnplugged() {
        battery(37, BatteryManager.BATTERY_STATUS_CHARGING);
        // At 37% the steps climb 6, 8, 9, 11, 12, 14, 15, one second apart, then wrap back to 6,
        // the step of the actual level.
        for (int step : new int[] {6, 8, 9, 11, 12, 14, 15, 6, 8}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertStep(step, "green");
        }

        battery(37, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertStep(6, "green");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Once unplugged, the level's own step stays put; no tick changes it in three seconds.
        assertStep(6, "green");
    }

    @Test
    public void destroyedServiceStopsAnimatingAndANewOneResumes() {
        battery(37, BatteryManager.BATTERY_STATUS_CHARGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertStep(6, "green");

        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertStep(6, "green");

        // The new service is only created, with no start command. The charging broadcast is
        // sticky, so the new service is expected to pick it up and resume stepping, to 8.
        Robolectric.buildService(WidgetService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertStep(8, "green");
    }
}
