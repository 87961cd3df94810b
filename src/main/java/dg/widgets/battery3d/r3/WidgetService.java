/*
 * Keeps the battery widgets current by listening to the system battery broadcast and storing level
 * and status in UIManager's static fields before each redraw. While charging, a self-repeating
 * one-second timer raises a separate charging level in steps of ten up to full and then wraps it,
 * so the fill animates. The receiver is registered in onCreate and must be unregistered, and the
 * timer stopped, in onDestroy.
 */
package dg.widgets.battery3d.r3;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;

public class WidgetService extends Service {

    public final static String BATTERY_DISCHARGING = "DisCharging";
    public final static String BATTERY_CHARGING = "Charging";

    private Context _context;
    private Handler _batteryHandler = new Handler();

    private void updateBatteryStatus() {
        // This is called only after a status change, so at most one timer chain is started per
        // switch to charging.
        if (UIManager.batteryStatus.equalsIgnoreCase(BATTERY_CHARGING)) {
            _batteryHandler.postDelayed(_chargingTimer, 1000);
        } else {
            _batteryHandler.removeCallbacks(_chargingTimer);
        }

        UIManager.updateBatteryView(_context);
    }

    private BroadcastReceiver _batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int newLevelValue = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int newStatusValue = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

                String newStatus;
                if (newStatusValue == BatteryManager.BATTERY_STATUS_CHARGING) {
                    newStatus = BATTERY_CHARGING;
                } else {
                    newStatus = BATTERY_DISCHARGING;
                    // This runs before the new level is stored, so the animation's next start
                    // point is the previously known level.
                    UIManager.chargingLevel = UIManager.batteryLevel;
                }

                // Status starts empty, so the first broadcast after creation always counts as a
                // change and starts the timer when charging.
                if (newStatus != UIManager.batteryStatus) {
                    UIManager.batteryStatus = newStatus;
                    updateBatteryStatus();
                }

                if (newLevelValue !=  UIManager.batteryLevel) {
                    UIManager.batteryLevel =  newLevelValue;
                    UIManager.updateBatteryView(_context);
                }
            }
        }
    };

    private void initBatteryService() {
        IntentFilter batteryIntentFilter = new IntentFilter();
        batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(_batteryReceiver, batteryIntentFilter);

        UIManager.updateBatteryView(_context);
    }

    Runnable _chargingTimer = new Runnable() {
        @Override
        public void run() {
            // Rounds to the nearest ten and adds ten: 43 becomes 50, then 60, while 95 becomes 110
            // and is capped below.
            UIManager.chargingLevel = Math.round(UIManager.chargingLevel * 0.1) * 10 + 10;
            if (UIManager.chargingLevel > 100)
                UIManager.chargingLevel = 100;
            if (UIManager.chargingLevel < UIManager.batteryLevel)
                UIManager.chargingLevel = UIManager.batteryLevel;
            UIManager.updateBatteryView(_context);

            // After full is drawn, the next tick starts from 10 and is raised to the real level,
            // so the fill loops.
            if (UIManager.chargingLevel == 100)
                UIManager.chargingLevel = 0;

            if (UIManager.batteryStatus.equalsIgnoreCase(BATTERY_CHARGING))
                _batteryHandler.postDelayed(_chargingTimer, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        UIManager.updateBatteryView(_context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _context = this;
        // _context must be set first because initBatteryService redraws with it.
        initBatteryService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(_batteryReceiver);
        _batteryHandler.removeCallbacks(_chargingTimer);
        // Forgets the status so a new service starts the animation again.
        UIManager.batteryStatus = "";
    }

}
