/*
 * Keeps an in-memory list of Weather beside the saved city list, with the same positions in both.
 * Each change that names a city fetches its weather first, and the preferences are written only
 * when that fetch succeeds. The set, add and remove methods index into weathers, so getWeathers
 * must run first to fill it, or weathers is still null. When no city is saved, the stored text is
 * empty and the city list holds a single "" entry.
 */
package com.selmetix.imeteoroloji.handler;

import com.selmetix.imeteoroloji.model.Weather;

import java.util.ArrayList;
import java.util.List;

public class FeedHandler {

	private SharedPreferencesHandler spHandler;
	private List<Weather> weathers;

	public FeedHandler() {
		// This handler caches the city list at construction; reads and writes through the same
		// instance see each other.
		spHandler = new SharedPreferencesHandler();
	}

	public List<String> getSelectedCities() {
		return spHandler.getSelectedCityList();
	}

	public boolean setSelectedCity(String city, int pos) {
		boolean result = false;

		Weather w = JsonParser.getWeather(city);
		if (w != null) {
			result = true;
			List<String> selectedCities = getSelectedCities();
			// pos must be an existing index in both lists, or set throws
			// IndexOutOfBoundsException.
			selectedCities.set(pos, city);
			spHandler.setSelectedCities(selectedCities);
			setWeather(w, pos);
		}
		return result;
	}

	public boolean addCity(String city) {
		boolean result = false;

		Weather w = JsonParser.getWeather(city);
		if (w != null) {
			result = true;
			List<String> selectedCities = getSelectedCities();
			// The single "" entry from an empty saved list is replaced rather than appended to, so
			// the list does not keep a blank slot. getWeathers has already given that slot a
			// placeholder, so setWeather at 0 has something to replace.
			if (selectedCities.get(0).equals("")) {
				selectedCities.set(0, city);
				setWeather(w, 0);
			} else {
				selectedCities.add(city);
				addWeather(w);
			}
			spHandler.setSelectedCities(selectedCities);

		}
		return result;
	}

	public boolean setWidgetCity(String city) {
		boolean result = false;

		// The city is saved for the widget only when a weather fetch for it succeeds.
		Weather w = JsonParser.getWeather(city);
		if (w != null) {
			result = true;
			spHandler.setSelectedWidgetCity(city);
		}
		return result;
	}

	public boolean removeCity(int pos) {
		boolean removed = false;
		List<String> selectedCities = getSelectedCities();
		// The blank placeholder entry is never removed. A pos outside the list still throws.
		if (selectedCities.size() != 0 && selectedCities.get(pos) != null
				&& !selectedCities.get(pos).equals("")) {
			selectedCities.remove(pos);
			spHandler.setSelectedCities(selectedCities);
			removeWeather(pos);
			removed = true;
		}
		return removed;
	}

	public List<Weather> getWeathers(boolean refresh) {
		// Served from cache unless the list is empty or a refresh is asked for; a refresh fetches
		// each city in turn over the network.
		if (weathers == null || weathers.size() == 0 || refresh) {
			weathers = new ArrayList<Weather>();
			List<String> cities = getSelectedCities();

			for (String city : cities) {
				Weather w = JsonParser.getWeather(city);
				// A failed fetch adds a placeholder that holds only the city name, so positions
				// stay aligned with the city list.
				if (w == null) {
					w = new Weather();
					w.City = city;
				}
				addWeather(w);
			}
		}
		return weathers;
	}

	public Weather getWidgetWeather() {
		Weather rtn = null;
		String city = spHandler.getSelectedWidgetCity();
		// An empty value means no widget city is set; null is returned then and also when the
		// fetch fails.
		if (!city.equals("")) {
			rtn = JsonParser.getWeather(city);
		}
		return rtn;
	}

	public String getSelectedWidgetCity() {
		return spHandler.getSelectedWidgetCity();
	}

	public void addWeather(Weather weather) {
		if (weather != null) {
			weathers.add(weather);
		}
	}

	public void removeWeather(int pos) {
		weathers.remove(pos);
	}

	public void setWeather(Weather weather, int pos) {
		if (weather != null) {
			weathers.set(pos, weather);
		}
	}
}
