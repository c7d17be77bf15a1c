/*
 * Root object for Gson: the annotations bind the JSON keys current_condition and weather to the
 * two lists, while City is bound under its own field name.
 */
package com.selmetix.imeteoroloji.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Weather {
	public String City;
	@SerializedName("current_condition")
	public List<CurrentCondition> CurrentConditions= new ArrayList<CurrentCondition>();
	@SerializedName("weather")
	public List<ForecastCondition> ForecastConditions= new ArrayList<ForecastCondition>();
	
}
