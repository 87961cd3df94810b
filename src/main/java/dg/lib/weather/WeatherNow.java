/*
 * Holds current conditions; AccuWeather copies today's high and low from the first forecast day.
 */
package dg.lib.weather;

import java.util.Date;

public class WeatherNow
{
	public String text;
	public Temperature temperature;
	public Temperature highTemperature;
	public Temperature lowTemperature;
	public Date date;
	public String iconCode;
}
