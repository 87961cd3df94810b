/*
 * Stores one temperature in both scales; each setter keeps its value and derives the other,
 * rounded to whole degrees.
 */
package dg.lib.weather;

public class Temperature
{
	private int celsius;
	private int fahrenheit;

	public void setCelsius(int value)
	{
		celsius = value;
		fahrenheit = celsiusToFahrenheit(value);
	}

	public int getCelsius()
	{
		return celsius;
	}

	public void setFahrenheit(int value)
	{
		fahrenheit = value;
		celsius = fahrenheitToCelsius(value);
	}

	public int getFahrenheit()
	{
		return fahrenheit;
	}
	
	private int fahrenheitToCelsius(int value)
	{
		// For example, 70°F gives 38 × 5/9 = 21.1, which rounds to 21°C.
		double result = 0.5555555555555556 * (value - 32);
		return (int)Math.round(result);
	}
	
	private int celsiusToFahrenheit(int value)
	{
		double result = (value / 0.5555555555555556) + 32;
		return (int)Math.round(result);
	}
}
