/*
 * Holds the app's flags and its chosen cities in one private preferences file. The city list is
 * saved as a single comma-joined string, with one leading and one trailing comma trimmed on each
 * write. Every setter updates its cached field and commits at once, on the calling thread. The
 * context comes from the Globals singleton, which must hold one before construction.
 */
package com.selmetix.imeteoroloji.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmetix.imeteoroloji.utility.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Values are read once at construction; writes through another instance are not seen by this one's
 * cached fields, except the widget city, which is read from the preferences each time.
 */
public class SharedPreferencesHandler {

	private final String SP_NAME = "IMeteorolog_Preferences";
	private SharedPreferences sPref;
	private SharedPreferences.Editor editor;

	private final String KEY_FIRST_RUN = "first_run";
	private final String KEY_RATED = "rated";
	private final String KEY_MESSAGE_CODE = "message_code";
	private final String KEY_SELECTED_CITIES = "selected_cities";
	private final String KEY_SELECTED_WIDGET_CITY = "selected_widget_city";

	private boolean isFirstRun;
	private boolean isRated;
	private int messageCode;
	/**
	 * Comma-joined names, such as "Ankara,Izmir"; "" when none are saved.
	 */
	private String selectedCities;

	public SharedPreferencesHandler() {
		Globals g = Globals.getInstance();
		sPref = g.getContext().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		editor = sPref.edit();
		getPreferences();
	}

	private void getPreferences() {
		isFirstRun = sPref.getBoolean(KEY_FIRST_RUN, true);
		// Defaults to true when nothing is stored.
		isRated = sPref.getBoolean(KEY_RATED, true);
		messageCode = sPref.getInt(KEY_MESSAGE_CODE, 0);
		selectedCities = sPref.getString(KEY_SELECTED_CITIES, "");
	}

	public boolean getFirstRun() {
		return isFirstRun;
	}

	public boolean getRated() {
		return isRated;
	}

	public int getMessagecode() {
		return messageCode;
	}

	public String getSelectedCities() {
		return selectedCities;
	}

	public List<String> getSelectedCityList() {
		// "Ankara,Izmir" gives [Ankara, Izmir], while "" gives [""]. A name that itself holds a
		// comma would be split in two.
		String[] cities = getSelectedCities().split(",");
		// Copied into an ArrayList because Arrays.asList is fixed-size, and callers add to and
		// remove from the result.
		return new ArrayList<String>(Arrays.asList(cities));
	}

	public String getSelectedWidgetCity() {
		return sPref.getString(KEY_SELECTED_WIDGET_CITY, "");
	}

	public void setFirstRun(boolean value) {
		isFirstRun = value;
		editor.putBoolean(KEY_FIRST_RUN, value);
		editor.commit();
	}

	public void setRated(boolean value) {
		isRated = value;
		editor.putBoolean(KEY_RATED, value);
		editor.commit();
	}

	public void setMessageCode(int value) {
		messageCode = value;
		editor.putInt(KEY_MESSAGE_CODE, value);
		editor.commit();
	}

	public void setSelectedCities(List<String> values) {
		// Every name gets a leading comma, so [A, B] builds ",A,B", which the String overload
		// trims to "A,B". An empty list gives "".
		String cities = new String("");
		for (String city : values) {
			cities += "," + city;
		}
		setSelectedCities(cities);
	}

	public void setSelectedCities(String value) {

		// Only one comma is cut from each end; an empty name inside the list still leaves ",," in
		// the middle.
		if (value.startsWith(",")) {
			value = value.substring(1, value.length());
		}

		if (value.endsWith(",")) {
			value = value.substring(0, value.length() - 1);
		}
		selectedCities = value;
		editor.putString(KEY_SELECTED_CITIES, value);
		editor.commit();
	}

	public void addSelectedCities(String value) {
		String cities = getSelectedCities();
		// Compared by whole names, so "Ank" is added even when "Ankara" is stored.
		if (!getSelectedCityList().contains(value)) {
			// Saved "" plus "X" gives ",X", which setSelectedCities trims to "X".
			cities += "," + value;
		}
		setSelectedCities(cities);
	}

	public void removeSelectedCities(String value) {
		// Removes every city of that whole name; longer names that hold the text stay.
		List<String> cities = getSelectedCityList();
		cities.removeAll(Collections.singleton(value));

		setSelectedCities(cities);
	}

	public void setSelectedWidgetCity(String value) {
		// Not cached in a field; getSelectedWidgetCity reads the preference each time.
		editor.putString(KEY_SELECTED_WIDGET_CITY, value);
		editor.commit();
	}
}
