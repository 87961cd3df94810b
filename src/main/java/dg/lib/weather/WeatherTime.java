/*
 * Holds one half of a forecast day: temperatures, icon code, texts and wind as an integer speed.
 */
package dg.lib.weather;

public class WeatherTime
{
	public Temperature highTemperature;
	public Temperature lowTemperature;
	public String iconCode;
	public String longText;
	public String shortText;
	public String windDirection;
	public int windSpeed;
}
