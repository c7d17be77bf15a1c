/*
 * Holds one observed weather condition as string fields and maps its icon URL and numeric weather
 * code to drawables and descriptions from the tables in Utils.
 */
package com.selmetix.imeteoroloji.model;

import com.selmetix.imeteoroloji.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class CurrentCondition {
	public String temp_C;
	public String temp_F;
	public String weatherCode;
	public List<Icon> weatherIconUrl = new ArrayList<Icon>();
	public List<Desc> weatherDesc = new ArrayList<Desc>();
	public String windspeedMiles;
	public String windspeedKmph;
	public String winddirDegree;
	public String winddir16Point;
	public String precipMM;
	public String humidity;
	public String visibility;
	public String pressure;
	public String cloudcover;
	public String observation_time;
	
	/**
	 * Takes the text between the last '/' and the last '.' of the first icon URL, so a path ending
	 * in wsymbol_0009_light_rain_showers.png gives the key wsymbol_0009_light_rain_showers. An
	 * empty list, a URL lacking either character, or a key that IconMap lacks throws (the last one
	 * when null is unboxed), and the sunny drawable is kept.
	 */
	public int getIcon(){
		int _rtn = Utils.IconMap.get("wsymbol_0001_sunny");
		try {
			String _url = weatherIconUrl.get(0).value;
			String _icon = _url.substring(_url.lastIndexOf("/")+1, _url.lastIndexOf("."));
			_rtn = Utils.IconMap.get(_icon);
		} catch (Exception e) {
		}
		return _rtn;
	}
	
	
	public int getWidgetIcon(){
		int _rtn = Utils.WIconMap.get("wsymbol_0001_sunny");
		try {
			String _url = weatherIconUrl.get(0).value;
			String _icon = _url.substring(_url.lastIndexOf("/")+1, _url.lastIndexOf("."));
			_rtn = Utils.WIconMap.get(_icon);
		} catch (Exception e) {
		}
		return _rtn;
	}
	
	
	/**
	 * A null or non-numeric weatherCode keeps the text for 113. A numeric code that ConditionMap
	 * lacks returns null, because HashMap.get does not throw.
	 */
	public String getCondition(){
		String _rtn = Utils.ConditionMap.get(113);
		try {
			int _weatherCode = Integer.parseInt(weatherCode);			
			_rtn = Utils.ConditionMap.get(_weatherCode);
		} catch (Exception e) {
		}
		return _rtn;
	}
	
	public String getWindCondition(){
		return windspeedKmph + " km/s from the " + winddir16Point;
	}
}
