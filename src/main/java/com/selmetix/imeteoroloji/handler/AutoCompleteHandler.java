/*
 * Sends the typed text to the Places autocomplete web service and returns each prediction's
 * description, cut before its first comma. The call blocks on the network, so it belongs off the
 * UI thread, as in ActAdapter's performFiltering. Null comes back when the request fails or the
 * reply has no predictions array.
 */
package com.selmetix.imeteoroloji.handler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteHandler {

	private static final String API_KEY = "YOUR_API_KEY";
	private static final String API_BASE = "https://maps.googleapis.com/maps/api/place/autocomplete";
	private static final String OUT_TYPE = "/json";

	public static ArrayList<String> perform(String input) {
		ArrayList<String> rtn = null;
		HttpURLConnection conn = null;
		StringBuilder jsonStr = null;

		try {
			jsonStr = new StringBuilder();

			// The leading '&' is there because this part is appended after the key parameter;
			// encoding keeps spaces and non-ASCII letters valid in the URL.
			String query = "&input=" + URLEncoder.encode(input, "utf-8");

			URL url = new URL(API_BASE + OUT_TYPE + "?sensor=false&key="
					+ API_KEY + query);

			conn = (HttpURLConnection) url.openConnection();

			InputStreamReader isr = new InputStreamReader(conn.getInputStream());

			char[] buff = new char[1024];
			int count = 0;
			while ((count = isr.read(buff)) != -1) {
				jsonStr.append(buff, 0, count);
			}

			try {
				JSONObject json = new JSONObject(jsonStr.toString());
				JSONArray predictions = json.getJSONArray("predictions");

				rtn = new ArrayList<String>(predictions.length());

				for (int i = 0; i < predictions.length(); i++) {
					String desc = predictions.getJSONObject(i).getString(
							"description");
					// "Ankara, Turkey" becomes "Ankara"; a description with no comma is kept
					// whole.
					if (desc.contains(",")) {
						desc = desc.substring(0, desc.indexOf(","));
					}
					rtn.add(desc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return rtn;
	}
}
