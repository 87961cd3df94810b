package dg.lib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import dg.lib.util.Logger;
import dg.lib.util.OnTimeout;
import dg.lib.util.TimeoutResult;

/**
 The Class LocationFinder, Uses network or GPS to find user's location.
 */
public class LocationFinder {
    /** The Constant EXCEPTION. (Error) */
    public static final int EXCEPTION = -1;
    /** The Constant CANCEL. (User cancel, Timeout) */
    public static final int CANCEL = 0;
    /** The Constant COMPLETED. */
    public static final int COMPLETED = 1;

    /** The location manager. */
    private LocationManager locationManager;
    /** The gps enabled. */
    private boolean gpsEnabled = false;

    /** The network enabled. */
    private boolean networkEnabled = false;
    /** The stopped. */
    private boolean stopped = false;
    
    /** The last location. */
    Coordinates lastLocation = Coordinates.UNDEFINED;

    private Context context;
    /**
     * The listener interface for receiving onResult events. The class that is
     * interested in processing a onResult event implements this interface, and
     * the object created with that class is registered with a component using
     * the component's {@link #setOnResultListener(OnResultListener)} method.
     * When the onResult event occurs, that object's appropriate method is
     * invoked.
     */
    public interface OnResultListener {
        
        /**
         * On result.
         *
         * @param state the state
         * @param location the location
         */
        public void onResult(int state, Coordinates location);
    }

    /** The on result listener. */
    private OnResultListener onResultListener;

    /** The on timeout listener. */
    private OnTimeout onTimeoutListener;

    /**
     * Instantiates a new location finder.
     *
     * @param context the context
     */
    public LocationFinder(Context context) {
    	this.context=context;
    }

    /**
     * Sets the on result listener.
     *
     * @param onResultListener the new on result listener
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * Sets the on timeout listener.
     *
     * @param onTimeoutListener the new on timeout listener
     */
    public void setOnTimeoutListener(OnTimeout onTimeoutListener) {
        this.onTimeoutListener = onTimeoutListener;
    }

    /**
     * Starts looking up the location; the result is delivered to the on result listener.
     */
    public void getLocation() {
        stopped = false;

        if (onTimeoutListener != null) {
            initTimeoutTimer();
        }

        try {
            if (locationManager == null) {
                locationManager = (LocationManager) this.context
                        .getSystemService(Context.LOCATION_SERVICE);
            }

            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            lastLocation = getLastLocation();

            // With no network provider and no cached fix there is nothing to wait for, so the
            // error is reported at once and no updates are requested.
            if (!networkEnabled && lastLocation.isUndefined(lastLocation)) {
                Logger.log("Exception -> Network");
                onResultListener.onResult(EXCEPTION, Coordinates.UNDEFINED);
                stopped = true;
                return;
            }

            // Time and distance intervals of 0 ask for every update; the first update from either
            // provider wins.
            if (networkEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0,
                        locationListenerNetwork);

            }

            if (gpsEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
            }
        } catch (Exception e) {
            // Any failure, such as a missing location permission, ends the lookup with EXCEPTION.
            stopped = true;
            onResultListener.onResult(EXCEPTION, Coordinates.UNDEFINED);
            e.printStackTrace();
        }
    }

    /**
     * Cancels the operation.
     */
    public void cancel() {
        // Both listeners are removed so neither can report after CANCEL.
        stopped = true;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListenerNetwork);
            locationManager.removeUpdates(locationListenerGps);
        }

        if (onResultListener != null) {
            onResultListener.onResult(CANCEL, Coordinates.UNDEFINED);
        }
    }

    /** The location listener network. */
    private final LocationListener locationListenerNetwork = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // The stopped check makes only the first fix from either provider reach the listener.
            if (!stopped) {
                Logger.log("MyLocationFinder -> Returned locationListenerNetwork");
                onResultListener.onResult(COMPLETED, new Coordinates(location));
                // Removing both listeners stops the other provider from delivering a second
                // result.
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(locationListenerGps);
                stopped = true;

            }

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    /** The location listener gps. */
    private final LocationListener locationListenerGps = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (!stopped) {
                Logger.log("MyLocationFinder -> Returned locationListenerGps");
                onResultListener.onResult(COMPLETED, new Coordinates(location));
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(locationListenerNetwork);
                stopped = true;
            }

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    /**
     * Gets the last location.
     *
     * @return the last location
     */
    private Coordinates getLastLocation() {
        // Clears a network listener left over from a previous call before reading cached fixes.
        locationManager.removeUpdates(locationListenerNetwork);
        Location gpsLocation = null;
        Location networkLocation = null;
        if (gpsEnabled) {
            gpsLocation = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (networkEnabled) {
            networkLocation = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        Coordinates location;
        if (gpsLocation != null && networkLocation != null) {
            // When both providers have a cached fix the newer one by timestamp is used.
            if (gpsLocation.getTime() > networkLocation.getTime()) {
                Logger.log("MyLocationFinder -> getLastLocation.gpsLocation");
                location = new Coordinates(gpsLocation);
            } else {
                Logger.log("MyLocationFinder -> getLastLocation.networkLocation");
                location = new Coordinates(networkLocation);
            }

        } else if (gpsLocation != null) {
            Logger.log("MyLocationFinder -> getLastLocation.gpsLocation");
            location = new Coordinates(gpsLocation);
        } else if (networkLocation != null) {
            Logger.log("MyLocationFinder -> getLastLocation.networkLocation");
            location = new Coordinates(networkLocation);
        } else {
            // UNDEFINED is returned when neither enabled provider has a cached fix.
            location = Coordinates.UNDEFINED;
        }

        return location;
    }

    /**
     * Inits the timeout timer. Calls if the application
     * doesn't react in time when needs a location response.
     */
    private void initTimeoutTimer() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(TimeoutResult.TIME_OUT);
                } catch (InterruptedException e) {

                }
                return null;
            }

            protected void onPostExecute(Void result) {
                // After 20 seconds without a live fix, a cached fix is returned instead of asking
                // the timeout listener.
                if (!stopped && !lastLocation.isUndefined(lastLocation)) {
                    Logger.log("MyLocationFinder -> Returned Last location");
                    onResultListener.onResult(COMPLETED, lastLocation);
                    locationManager.removeUpdates(locationListenerNetwork);
                    locationManager.removeUpdates(locationListenerGps);
                    stopped = true;
                }
                // Reached only with no live or cached fix; the listener chooses to cancel or wait
                // another 20 seconds.
                if (!stopped) {
                    TimeoutResult r = new TimeoutResult(
                            new TimeoutResult.OnResultListener() {

                                @Override
                                public void onResult(boolean wait) {
                                    if (!wait) {
                                        LocationFinder.this.cancel();
                                    } else {
                                        initTimeoutTimer();
                                    }
                                }
                            });
                    onTimeoutListener.onTimeout(r);
                }
            };
        }.execute();
    }
}
