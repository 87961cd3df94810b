package dg.widgets.battery3d.r3;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The small widget; placing or updating it starts WidgetService, which pushes the views.
 */
public class BatterySmallWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // appWidgetIds goes unused; the service updates by provider, which reaches every placed
        // widget at once.
        context.startService(new Intent(context, WidgetService.class));
    }
}
