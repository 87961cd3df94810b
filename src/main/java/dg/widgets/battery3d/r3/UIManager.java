/*
 * Redraws both home-screen widget sizes from battery values held in static fields that the service
 * writes. A level is scaled to one of fifteen percent images, chosen by resource name, with a red
 * or green overlay, and the finished views replace every large and small widget at once.
 */
package dg.widgets.battery3d.r3;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import dg.lib.util.Logger;

public class UIManager {

    /**
     * Last reported battery level, treated here as a percent.
     */
    public static int batteryLevel = 0;
    /**
     * Level shown while charging; the service's timer steps it upward to animate the fill.
     */
    public static float chargingLevel = 0;
    public static String batteryStatus = "";

    public static void updateBatteryView(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews largeRemoteViews = new RemoteViews(context.getPackageName(), R.layout.battery_large_layout);
        RemoteViews smallRemoteViews = new RemoteViews(context.getPackageName(), R.layout.battery_small_layout);

        try {
            boolean isCharging = batteryStatus.equalsIgnoreCase(WidgetService.BATTERY_CHARGING);
            float level = isCharging ? chargingLevel : batteryLevel;
            float levelMax = 15;
            // Maps 0..100 onto images 1..15: level 50 gives round(7.5) = 8, and level 100 gives
            // 15.
            int percent = Math.round(levelMax * level / 100);
            // There is no image 0, so an empty battery still shows the first segment.
            if (percent < 1)
                percent = 1;

            Logger.log("level: %s", level);
            Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            PendingIntent clickIntentPending = PendingIntent.getActivity(context, 0,
                    intentBatteryUsage, PendingIntent.FLAG_UPDATE_CURRENT);

            int resourceDrawableID = context.getResources().getIdentifier(String.format("battery_percent_%d", percent), "drawable",
                    context.getPackageName());
            largeRemoteViews.setImageViewResource(R.id.imgPercent, resourceDrawableID);
            // The overlay is red only when discharging at two segments or fewer, which is a level
            // of 16 or below (15*16/100 = 2.4 rounds to 2).
            largeRemoteViews.setImageViewResource(R.id.imgOver, (percent <= 2 && !isCharging) ? R.drawable.battery_over_red : R.drawable.battery_over_green);
            largeRemoteViews.setViewVisibility(R.id.imgPercent, View.VISIBLE);
            largeRemoteViews.setOnClickPendingIntent(R.id.imgBatteryBack, clickIntentPending);

            resourceDrawableID = context.getResources().getIdentifier(String.format("battery_small_percent_%d", percent), "drawable",
                    context.getPackageName());
            smallRemoteViews.setImageViewResource(R.id.imgPercent, resourceDrawableID);
            smallRemoteViews.setImageViewResource(R.id.imgOver, (percent <= 2 && !isCharging) ? R.drawable.battery_small_over_red : R.drawable.battery_small_over_green);
            smallRemoteViews.setViewVisibility(R.id.imgPercent, View.VISIBLE);
            smallRemoteViews.setOnClickPendingIntent(R.id.imgBatteryBack, clickIntentPending);
        } catch (Exception e) {
            // On failure the views are still pushed below with whatever was set before the
            // exception.
            Logger.log(e.getMessage());
        }

        appWidgetManager.updateAppWidget(new ComponentName(context, BatteryLargeWidgetProvider.class), largeRemoteViews);
        appWidgetManager.updateAppWidget(new ComponentName(context, BatterySmallWidgetProvider.class), smallRemoteViews);
    }
}
