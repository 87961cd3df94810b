/*
 * Fetches a forecast for a coordinate pair as XML over HTTP and turns it into a Forecast of
 * WeatherDay entries plus current conditions. It caches the raw XML and the fetch time in
 * Settings. Both request methods share loadData and write the cache only when parsing succeeds, so
 * getLastForecast can rebuild the latest parsed forecast without the network, and getTime reports
 * when it was fetched. The listener variant fetches on a new thread and calls back from that
 * thread; the other blocks the caller and returns null on failure.
 */
package dg.lib.weather;

import android.annotation.SuppressLint;
import android.content.Context;

import dg.lib.location.Coordinates;
import dg.lib.util.BasicHelper;
import dg.lib.util.DataTypeUtil;
import dg.lib.util.Logger;
import dg.lib.util.Settings;
import dg.lib.util.XmlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AccuWeather
{
	/**
	 * Latitude and longitude fill the two %s slots through String.format.
	 */
	private static final String URL = "http://thale.accu-weather.com/widget/thale/weather-data.asp?slat=%s&slon=%s";
	/**
	 * Settings key for the raw XML of the last response that parsed.
	 */
	private static final String DATA_SAVED = "accuweather_date_save";
	/**
	 * Settings key for when that response was fetched, stored as text.
	 */
	private static final String REFRESH_TIME = "accuweather_refresh_time";

	private Settings settings;
	private final Context context;

	public AccuWeather(Context context)
	{
		this.context = context;
		settings = new Settings(this.context);
	}

	public void requestForecastUpdates(final Coordinates coordinates, final OnResultListener onResultListener)
	{
		// The listener is called on this background thread, with null when no content arrives or
		// any step throws, so it must not assume it runs on the caller's thread.
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					String url = String.format(URL, coordinates.getLatitude(), coordinates.getLongitude());
					Logger.log("AccuWeather.URL: %s", url);
					String strContent = BasicHelper.getContentFromUrl(url);
					if (strContent == null)
					{
						onResultListener.onResult(null);
					}
					else
					{
						Forecast forecast = loadData(strContent);
						// The cache is written only after loadData succeeds, so XML that fails to
						// parse never replaces the last stored copy.
						if (forecast != null)
						{
							settings.setValue(DATA_SAVED, strContent);
							// Stored in toGMTString form, which getTime reads back with the
							// Date(String) constructor.
							settings.setValue(REFRESH_TIME, new Date().toGMTString());
						}
						onResultListener.onResult(forecast);
					}
				}
				catch (Exception e)
				{
					onResultListener.onResult(null);
				}
			}
		};
		thread.start();
	}

	/**
	 * Blocks the calling thread on the network request; failures are logged and give null.
	 */
	public Forecast requestForecastUpdates(Coordinates coordinates)
	{
		Forecast forecast = null;
		try
		{
			String url = String.format(URL, coordinates.getLatitude(), coordinates.getLongitude());
			Logger.log("AccuWeather.URL: %s", url);
			String strContent = BasicHelper.getContentFromUrl(url);
			if (strContent == null)
				throw new Exception("Content is null");
			forecast = loadData(strContent);
			if (forecast != null)
			{
				settings.setValue(DATA_SAVED, strContent);
				settings.setValue(REFRESH_TIME, new Date().toGMTString());
			}
		}
		catch (Exception e)
		{
			Logger.printTraceString(e);
		}

		return forecast;
	}

	/**
	 * Rebuilds from the cached XML with no network; null if nothing is cached or the parse fails.
	 */
	public Forecast getLastForecast()
	{
		Forecast forecast = null;
		try
		{
			String strContent = settings.getValue(DATA_SAVED);
			if (!DataTypeUtil.isNullOrEmpty(strContent))
				forecast = loadData(strContent);
		}
		catch (Exception e)
		{
			Logger.printTraceString(e);
		}
		return forecast;
	}

	@SuppressLint("SimpleDateFormat")
	private Forecast loadData(String strContent)
	{
		// Parsing the string and normalize run before the try, so their exceptions reach the
		// caller; anything thrown inside the try, such as a missing tag or a non-numeric value,
		// makes the whole result null.
		Forecast result = new Forecast();
		Document doc = XmlUtil.getXmlFromString(strContent);

		doc.getDocumentElement().normalize();

		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm a", Locale.US);

			// Only the first currentconditions element is read.
			Element elCurrent = (Element) doc.getElementsByTagName("currentconditions").item(0);

			NodeList listOfDays = doc.getElementsByTagName("day");
			int totalDays = listOfDays.getLength();
			for (int temp = 0; temp < totalDays; temp++)
			{
				Node nNode = listOfDays.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element elDay = (Element) nNode;
					Element elDayTime = (Element) elDay.getElementsByTagName("daytime").item(0);
					Element elNightTime = (Element) elDay.getElementsByTagName("nighttime").item(0);

					WeatherDay w = new WeatherDay();
					Logger.log(XmlUtil.getTagValue("obsdate", elDay));
					// obsdate is read as MM/dd/yyyy in the device's default locale.
					w.date = formatter.parse(XmlUtil.getTagValue("obsdate", elDay));

					Date now = new Date();

					// sunrise and sunset times are moved onto today's date
					Logger.log(XmlUtil.getTagValue("sunrise", elDay));
					// A time such as 6:45 AM parses onto the epoch day, so the next line rebuilds
					// it with today's year, month and day; every day's sunrise and sunset
					// therefore carry today's date, not the day's obsdate.
					w.sunrise = timeFormatter.parse(XmlUtil.getTagValue("sunrise", elDay));
					Logger.log("ok");
					w.sunrise = new Date(now.getYear(), now.getMonth(), now.getDate(), w.sunrise.getHours(), w.sunrise.getMinutes());
					w.sunset = timeFormatter.parse(XmlUtil.getTagValue("sunset", elDay));
					w.sunset = new Date(now.getYear(), now.getMonth(), now.getDate(), w.sunset.getHours(), w.sunset.getMinutes());

					w.dayTime = new WeatherTime();
					w.dayTime.highTemperature = new Temperature();
					// Temperatures from the feed are read as Fahrenheit, and Temperature derives
					// Celsius from them.
					w.dayTime.highTemperature.setFahrenheit(Integer.parseInt(XmlUtil.getTagValue("hightemperature", elDayTime)));
					w.dayTime.lowTemperature = new Temperature();
					w.dayTime.lowTemperature.setFahrenheit(Integer.parseInt(XmlUtil.getTagValue("lowtemperature", elDayTime)));
					w.dayTime.iconCode = XmlUtil.getTagValue("weathericon", elDayTime);
					w.dayTime.longText = XmlUtil.getTagValue("txtlong", elDayTime);
					w.dayTime.shortText = XmlUtil.getTagValue("txtshort", elDayTime);
					w.dayTime.windDirection = XmlUtil.getTagValue("winddirection", elDayTime);
					// windspeed must be a plain integer, or parseInt throws and the whole forecast
					// is lost.
					w.dayTime.windSpeed = Integer.parseInt(XmlUtil.getTagValue("windspeed", elDayTime));

					w.nightTime = new WeatherTime();
					w.nightTime.highTemperature = new Temperature();
					w.nightTime.highTemperature.setFahrenheit(Integer.parseInt(XmlUtil.getTagValue("hightemperature", elNightTime)));
					w.nightTime.lowTemperature = new Temperature();
					w.nightTime.lowTemperature.setFahrenheit(Integer.parseInt(XmlUtil.getTagValue("lowtemperature", elNightTime)));
					w.nightTime.iconCode = XmlUtil.getTagValue("weathericon", elNightTime);
					w.nightTime.longText = XmlUtil.getTagValue("txtlong", elNightTime);
					w.nightTime.shortText = XmlUtil.getTagValue("txtshort", elNightTime);
					w.nightTime.windDirection = XmlUtil.getTagValue("winddirection", elNightTime);
					w.nightTime.windSpeed = Integer.parseInt(XmlUtil.getTagValue("windspeed", elNightTime));

					result.addDay(w);
				}
			}

			// Set correct info from current conditions to the current day
			result.current = new WeatherNow();
			// Stamped with the parse time, so a cached forecast that is reloaded later gets a new
			// date.
			result.current.date = new Date();
			result.current.text = XmlUtil.getTagValue("weathertext", elCurrent);
			result.current.temperature = new Temperature();
			result.current.temperature.setFahrenheit(Integer.parseInt(XmlUtil.getTagValue("temperature", elCurrent)));
			result.current.iconCode = XmlUtil.getTagValue("weathericon", elCurrent);
			// Today's high and low come from the daytime part of the first day element; a response
			// with no days throws here and yields null.
			WeatherDay today = result.getDays().get(0);
			WeatherTime todayTime = today.dayTime;
			result.current.lowTemperature = new Temperature();
			result.current.lowTemperature.setFahrenheit(todayTime.lowTemperature.getFahrenheit());
			result.current.highTemperature = new Temperature();
			result.current.highTemperature.setFahrenheit(todayTime.highTemperature.getFahrenheit());

		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}


	public Date getTime()
	{
		// Returns null until a forecast has been fetched and parsed at least once.
		String refreshTimeStr = settings.getValue(REFRESH_TIME);
		if (!DataTypeUtil.isNullOrEmpty(refreshTimeStr))
			return new Date(refreshTimeStr);
		else
			return null;
	}

	/**
	 * Receives null on any failure.
	 */
	public interface OnResultListener
	{
		public void onResult(Forecast forecast);
	}
}
