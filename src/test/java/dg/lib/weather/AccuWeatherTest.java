/*
 * Checks AccuWeather against the local server, reached through the proxy settings that
 * PlacesWeatherStub sets. It covers a synchronous request, which returns the forecast and keeps it
 * with its time, and reading under a non-English default locale. It also covers an asynchronous
 * request, whose listener gets the forecast, or null when no server answers.
 */
package dg.lib.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dg.lib.PlacesWeatherStub;
import dg.lib.location.Coordinates;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccuWeatherTest {

    private AccuWeather weather;

    @Before
    public void useStub() throws Exception {
        PlacesWeatherStub.use();
        weather = new AccuWeather(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fetchesTheNearestForecastAndKeepsIt() {
        assertNull(weather.getLastForecast());
        assertNull(weather.getTime());

        Forecast forecast = weather.requestForecastUpdates(new Coordinates(52.4, 13.1));
        assertBerlin(forecast);
        assertEquals(7, forecast.getDays().get(0).sunrise.getHours());
        assertEquals(58, forecast.getDays().get(0).sunrise.getMinutes());
        // Day 1 must start exactly 24 hours after day 0; the server dates its days from today.
        assertEquals(24L * 3600 * 1000, forecast.getDays().get(1).date.getTime() - forecast.getDays().get(0).date.getTime());

        assertBerlin(weather.getLastForecast());
        // getTime must be the moment of the request, within one minute.
        assertTrue(Math.abs(System.currentTimeMillis() - weather.getTime().getTime()) < 60000);
    }

    @Test
    public void readsTheForecastUnderAnyLocale() {
        Locale locale = Locale.getDefault();
        // The default locale becomes Japanese, and parsing must not depend on it. The finally
        // block restores the old locale so later tests are not affected.
        Locale.setDefault(Locale.JAPAN);
        try {
            assertBerlin(weather.requestForecastUpdates(new Coordinates(52.4, 13.1)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static void assertBerlin(Forecast forecast) {
        assertEquals(2, forecast.getDays().size());
        assertEquals("Cloudy", forecast.current.text);
        // 41 F and 5 C agree: (41 - 32) x 5 / 9 = 5.
        assertEquals(41, forecast.current.temperature.getFahrenheit());
        assertEquals(5, forecast.current.temperature.getCelsius());
        assertEquals(6, forecast.current.highTemperature.getCelsius());
        WeatherTime night = forecast.getDays().get(0).nightTime;
        assertEquals(0, night.lowTemperature.getCelsius());
        assertEquals("Clouds", night.shortText);
        assertEquals("WSW", night.windDirection);
        assertEquals(6, night.windSpeed);
    }

    @Test
    public void listenerGetsTheForecastOrNullWithoutServer() throws Exception {
        // Optional wraps each result because LinkedBlockingQueue rejects null, and a null forecast
        // is what the listener gets on failure.
        BlockingQueue<Optional<Forecast>> results = new LinkedBlockingQueue<>();
        AccuWeather.OnResultListener listener = forecast -> results.add(Optional.ofNullable(forecast));

        weather.requestForecastUpdates(new Coordinates(-33.0, 150.0), listener);
        Forecast sydney = results.poll(10, TimeUnit.SECONDS).get();
        assertEquals("Mostly Sunny", sydney.current.text);
        assertEquals(25, sydney.current.temperature.getCelsius());

        PlacesWeatherStub.useNone();
        weather.requestForecastUpdates(new Coordinates(-33.0, 150.0), listener);
        // A poll that times out gives null, which fails this check, so the test tells a null
        // forecast apart from no callback at all.
        assertEquals(Optional.empty(), results.poll(10, TimeUnit.SECONDS));
    }
}
