/*
 * Holds one forecast day: date, day and night conditions, sunrise and sunset.
 */
package dg.lib.weather;

import java.util.Date;

public class WeatherDay
{
	public Date date;
	public WeatherTime dayTime;
	public WeatherTime nightTime;
	public Date sunrise;
	public Date sunset;
}
