/*
 * Fetches the weather JSON for a city from the URL URIHandler builds, maps its top-level "data"
 * object with Gson, and stamps the requested name on the result. Any exception along the way,
 * including an empty body that leaves the response or its data null, gives null.
 * retrieveHttpContent returns whatever was read before a failure, which can be an empty string.
 */
package com.selmetix.imeteoroloji.handler;

import com.google.gson.Gson;
import com.selmetix.imeteoroloji.model.Weather;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonParser {

	public static Weather getWeather(String city) {
		Weather rtn = null;

		try {
			URIHandler uriHandler = new URIHandler();
			String url = uriHandler.getWeatherUrl(city);
			String content = retrieveHttpContent(url);
			
			Gson gson = new Gson();
			JsonResponse response = gson.fromJson(content,
					JsonResponse.class);
			rtn = response.data;
			// The stored name, not one from the service, becomes City, so later lookups and
			// matches use what the user chose.
			rtn.City = city;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rtn;
	}

	public static String retrieveHttpContent(String url){
		StringBuilder rtn = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL address = new URL(url);
			
			conn = (HttpURLConnection) address.openConnection();
			// Limits only the connect phase to 5000 ms.
			conn.setConnectTimeout(5000);
			InputStreamReader isr = new InputStreamReader(
					conn.getInputStream());

			char[] buff = new char[1024];
			int count = 0;
			while ((count = isr.read(buff)) != -1) {
				rtn.append(buff, 0, count);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return rtn.toString();
	}
	
	/**
	 * Mirrors the outer JSON object, whose "data" member holds the weather.
	 */
	class JsonResponse {
		public Weather data;
	}
}
