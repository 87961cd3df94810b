package dg.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BasicHelper
{
	/**
	 * Fetches the url with an HTTP GET.
	 * @param url The address to fetch.
	 * @return The body as UTF-8 text, or null if the request fails.
	 */
	public static String getContentFromUrl(String url)
	{
		// Declared outside the try so finally can disconnect it whether the read succeeded or
		// threw.
		HttpURLConnection connection = null;
		try
		{
			// An HTTP error status makes getInputStream throw, so it also ends in the logged null
			// return.
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = input.read(buffer)) != -1;)
				body.write(buffer, 0, read);
			input.close();
			return body.toString("UTF-8");
		}
		catch (Exception e)
		{
			Logger.log("BasicHelper.getContentFromUrl: %s", e);
			return null;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}
}
