/*
 * Keeps the parsed days in the order added, plus current conditions; getDays returns the list
 * itself.
 */
package dg.lib.weather;

import java.util.ArrayList;

public class Forecast
{
	private ArrayList<WeatherDay> days = new ArrayList<WeatherDay>();
	public WeatherNow current;

	public void addDay(WeatherDay day)
	{
		days.add(day);
	}

	public ArrayList<WeatherDay> getDays()
	{
		return days;
	}
}
