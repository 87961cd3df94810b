package dg.lib.location;

/**
 * The Class GeoNameItem.
 */
public class GeoNameItem {
    /** The coordinates. */
    public Coordinates coordinates;
    /** The toponym name. */
    public String toponymName;
    /** The country name. */
    public String countryName;
    /** The name. */
    public String name;
}
