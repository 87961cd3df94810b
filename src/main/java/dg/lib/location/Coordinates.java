package dg.lib.location;

import android.location.Location;

/**
 * The Class Coordinates.
 */
public class Coordinates {
    /**
     * The point (0,0) is used as the "no location" marker, so a real fix at exactly that point
     * also counts as undefined.
     */
    public static Coordinates UNDEFINED =new Coordinates(0,0);
    /** The _latitude. */
    private double _latitude = 0;
    /** The _longitude. */
    private double _longitude = 0;

    /**
     * Instantiates a new coordinates.
     *
     * @param latitude
     *            the latitude
     * @param longitude
     *            the longitude
     */
    public Coordinates(double latitude, double longitude) {
        _latitude = latitude;
        _longitude = longitude;
    }

    /**
     * Instantiates a new coordinates.
     *
     * @param location
     *            the location
     */
    public Coordinates(Location location) {
        _latitude = location.getLatitude();
        _longitude = location.getLongitude();
    }

    /**
     * Gets the _latitude.
     *
     * @return the _latitude
     */
    public double getLatitude() {
        return _latitude;
    }

    /**
     * Gets the _longitude.
     *
     * @return the _longitude
     */
    public double getLongitude() {
        return _longitude;
    }
    
    /**
     * Checks if is last location undefined.
     *
     * @return true, if is last location undefined
     */
    public boolean isUndefined(Coordinates lastLocation) {

        // Checks the argument, not this instance; null also counts as undefined.
        return lastLocation == null || ((lastLocation._latitude == UNDEFINED._latitude && lastLocation._longitude == UNDEFINED._longitude));
    }
}
