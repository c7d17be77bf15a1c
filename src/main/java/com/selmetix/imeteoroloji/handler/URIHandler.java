/*
 * Reads the weather API key and URL, and one more URL, from string resources at construction,
 * using the context held by Globals. getWeatherUrl joins them into a request for a three-day JSON
 * forecast. With URL u and key K, "Izmir" gives u?num_of_days=3&format=json&key=K&q=Izmir.
 */
package com.selmetix.imeteoroloji.handler;

import android.content.Context;
import android.net.Uri;

import com.selmetix.imeteoroloji.R;
import com.selmetix.imeteoroloji.utility.Globals;

public class URIHandler {

	private Context context;
	public final String API_KEY;
	public final String API_URL;
	public final String APP_ACTIVATE_XML_URI;
	
	public URIHandler() {
		Globals g = Globals.getInstance();
		context = g.getContext();
		API_KEY = context.getString(R.string.weather_api_key);
		API_URL = context.getString(R.string.weather_api_url);
		APP_ACTIVATE_XML_URI = context.getString(R.string.app_activate_xml_url);
	}
	
	public String getWeatherUrl(String city){
		// Escaped as a query value, e.g. "New York" becomes "New%20York" and "Zürich" "Z%C3%BCrich".
		String query = Uri.encode(city);
		// The key and base URL are added as they are; only the city is encoded.
		return API_URL + "?num_of_days=3&format=json&key=" + API_KEY + "&q=" + query;
	}
}
