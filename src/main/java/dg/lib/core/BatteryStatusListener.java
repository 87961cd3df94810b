package dg.lib.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

/**
 * Tracks battery broadcasts and, while charging, steps a charging level up once a second;
 * subclasses get onStatusChanged and onLevelsChanged callbacks.
 */
public abstract class BatteryStatusListener {
	private float chargingLevel = 0;
    private boolean isCharging = false;
    private boolean isRunning = false;
    private int status = -1;
    private int currentLevel = 0;
    /** The context. */
    private Context context;
    /** The battery broadcast receiver. */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent batteryStatus) {
            int newStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int newLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            isCharging = newStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                         newStatus == BatteryManager.BATTERY_STATUS_FULL ;

            // isRunning keeps a second receiver call from starting another one-second loop while
            // one is already active.
            if ( isCharging ) {
                if(!isRunning){
                    batteryHandler.removeCallbacks(checkLevels);
                    batteryHandler.postDelayed(checkLevels, 1000);
                }
            }

            if (newStatus != status) {
                status = newStatus;
                onStatusChanged();
            }

            // A missing level (-1) or zero is ignored; while charging, onLevelsChanged comes from
            // the animation loop instead.
            if (newLevel != currentLevel && newLevel > 0) {
                currentLevel = newLevel;
                if (!isCharging)
                    onLevelsChanged();
            }
        }
    };

    /** The handler. */
    private Handler batteryHandler = new Handler();
    /** Advances the displayed charging level every second while charging. */
    Runnable checkLevels = new Runnable() {

        @Override
        public void run() {
            isRunning = true;
            // Step shrinks the gap to 100 by the number of remaining tens, e.g. level 45 gives
            // (100-45)/(10-4) = 9.17 per tick.
            float inc = (100 - currentLevel) / (10 - (float) Math.floor(currentLevel / 10));
            chargingLevel += inc;
            chargingLevel = (float) Math.floor(chargingLevel);
            if (chargingLevel > 100) {
                chargingLevel = 100;
            }

            // The animated value never drops below the real battery level (nor stays NaN, as at level
            // 100, where the step is 0/0).
            if (!(chargingLevel >= currentLevel)) chargingLevel = currentLevel;

            onLevelsChanged();

            // Reaching 100 restarts the animation from zero on the next tick, so it loops while
            // charging.
            if (chargingLevel == 100) {
                chargingLevel = 0;
            }
            if (isCharging) {
                batteryHandler.postDelayed(checkLevels, 1000);
            } else {
                isRunning = false;
                batteryHandler.removeCallbacks(checkLevels);
            }
        }
    };
    private Intent batteryIntent;

    /**
     * Instantiates a new battery status listener and registers an internal receiver.
     *
     * @param context
     */
    public BatteryStatusListener(Context context) {
    	this.context = context;
        IntentFilter batteryIntentFilter = new IntentFilter();
        batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Keeps the sticky battery intent returned on registration so requestStatus can replay it
        // without waiting for a broadcast.
        batteryIntent = context.registerReceiver(batteryReceiver, batteryIntentFilter);
    }

    /**
     * Gets the charging level.
     *
     * @return the charging level
     */
    public int getChargingLevel() {
        return (int) chargingLevel;
    }

    /**
     * Gets the current battery status.
     *
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Gets the current battery level.
     *
     * @return the current level
     */
    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Checks if is charging and returns true if the device is charging.
     *
     * @return true, if charging checks if is charging and returns true if the
     *         device is charging
     */
    public boolean isCharging() {
        return isCharging;
    }

    /**
     * Replays the last stored intent through the receiver, firing callbacks only for values that
     * differ from the stored ones.
     */
    public void requestStatus() {
        batteryReceiver.onReceive(context, batteryIntent);
    }
    
    /**
     * Unregisters the internal receiver and stops the charging loop; call it when the listener is
     * no longer needed.
     */
    public void unregister() {
        context.unregisterReceiver(batteryReceiver);
        batteryHandler.removeCallbacks(checkLevels);
    }

    protected abstract void onLevelsChanged();
    
    protected abstract void onStatusChanged();

}
