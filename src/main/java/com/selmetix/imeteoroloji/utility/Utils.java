/*
 * Holds static lookup tables and a date helper for the model classes. ConditionMap turns a numeric
 * weather code into a description, and IconMap and WIconMap turn an icon file name into a drawable
 * id; WIconMap holds the w_ drawables that getWidgetIcon reads. All three maps are filled once, in
 * the static initializer, when Utils is first used. They are public and mutable, and every caller
 * shares them.
 */
package com.selmetix.imeteoroloji.utility;

import com.selmetix.imeteoroloji.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class Utils {
	/**
	 * Keys are the codes that CurrentCondition and ForecastCondition parse from weatherCode, and
	 * 113 is their fallback entry.
	 */
	public static Map<Integer, String> ConditionMap = new HashMap<Integer, String>();
	public static Map<String, Integer> IconMap;
	public static Map<String, Integer> WIconMap;
	
	static {
		ConditionMap.put(395, "Moderate or heavy snow in area with thunder");
		ConditionMap.put(392, "Patchy light snow in area with thunder");
		ConditionMap.put(389, "Moderate or heavy rain in area with thunder");
		ConditionMap.put(386, "Patchy light rain in area with thunder");
		ConditionMap.put(377, "Moderate or heavy showers of ice pellets");
		ConditionMap.put(374, "Light showers of ice pellets");
		ConditionMap.put(371, "Moderate or heavy snow showers");
		ConditionMap.put(368, "Light snow showers");
		ConditionMap.put(365, "Moderate or heavy sleet showers");
		ConditionMap.put(362, "Light sleet showers");
		ConditionMap.put(359, "Torrential rain shower");
		ConditionMap.put(356, "Moderate or heavy rain shower");
		ConditionMap.put(353, "Light rain shower");
		ConditionMap.put(350, "Ice pellets");
		ConditionMap.put(338, "Heavy snow");
		ConditionMap.put(335, "Patchy heavy snow");
		ConditionMap.put(332, "Moderate snow");
		ConditionMap.put(329, "Patchy moderate snow");
		ConditionMap.put(326, "Light snow");
		ConditionMap.put(323, "Patchy light snow");
		ConditionMap.put(320, "Moderate or heavy sleet");
		ConditionMap.put(317, "Light sleet");
		ConditionMap.put(314, "Moderate or Heavy freezing rain");
		ConditionMap.put(311, "Light freezing rain");
		ConditionMap.put(308, "Heavy rain");
		ConditionMap.put(305, "Heavy rain at times");
		ConditionMap.put(302, "Moderate rain");
		ConditionMap.put(299, "Moderate rain at times");
		ConditionMap.put(296, "Light rain");
		ConditionMap.put(293, "Patchy light rain");
		ConditionMap.put(284, "Heavy freezing drizzle");
		ConditionMap.put(281, "Freezing drizzle");
		ConditionMap.put(266, "Light drizzle");
		ConditionMap.put(263, "Patchy light drizzle");
		ConditionMap.put(260, "Freezing fog");
		ConditionMap.put(248, "Fog");
		ConditionMap.put(230, "Blizzard");
		ConditionMap.put(227, "Blowing snow");
		ConditionMap.put(200, "Thundery outbreaks in nearby");
		ConditionMap.put(185, "Patchy freezing drizzle nearby");
		ConditionMap.put(182, "Patchy sleet nearby");
		ConditionMap.put(179, "Patchy snow nearby");
		ConditionMap.put(176, "Patchy rain nearby");
		ConditionMap.put(143, "Mist");
		ConditionMap.put(122, "Overcast");
		ConditionMap.put(119, "Cloudy");
		ConditionMap.put(116, "Partly Cloudy");
		ConditionMap.put(113, "Clear/Sunny");
		

		// Built as an anonymous HashMap subclass whose instance initializer calls put. Keys must
		// match the file name cut from an icon URL, without folder or extension, and several names
		// share one drawable.
		IconMap = new HashMap<String, Integer>(){{
			put("wsymbol_0012_heavy_snow_showers", R.drawable.snow);
			put("wsymbol_0016_thundery_showers", R.drawable.thunderstorm);
			put("wsymbol_0024_thunderstorms", R.drawable.lightining);
			put("wsymbol_0021_cloudy_with_sleet", R.drawable.sleet);
			put("wsymbol_0013_sleet_showers", R.drawable.chance_of_rain);
			put("wsymbol_0011_light_snow_showers", R.drawable.snow);
			put("wsymbol_0018_cloudy_with_heavy_rain", R.drawable.rain);
			put("wsymbol_0010_heavy_rain_showers", R.drawable.rain);
			put("wsymbol_0009_light_rain_showers", R.drawable.rain);
			put("wsymbol_0020_cloudy_with_heavy_snow", R.drawable.snow);
			put("wsymbol_0019_cloudy_with_light_snow", R.drawable.snow);
			put("wsymbol_0017_cloudy_with_light_rain", R.drawable.rain);
			put("wsymbol_0007_fog", R.drawable.fog);
			put("wsymbol_0004_black_low_cloud", R.drawable.cloudy);
			put("wsymbol_0003_white_cloud", R.drawable.cloudy);
			put("wsymbol_0002_sunny_intervals", R.drawable.partly_cloudy);
			put("wsymbol_0001_sunny", R.drawable.sunny);
			put("wsymbol_0006_mist", R.drawable.fog);
		}};
		
		// wsymbol_0001_sunny must stay in both maps: the getIcon and getWidgetIcon defaults read
		// it outside their try blocks, so if it were missing, unboxing the null would throw
		// NullPointerException.
		WIconMap = new HashMap<String, Integer>(){{
			put("wsymbol_0012_heavy_snow_showers", R.drawable.w_snow);
			put("wsymbol_0016_thundery_showers", R.drawable.w_thunderstorm);
			put("wsymbol_0024_thunderstorms", R.drawable.w_lightining);
			put("wsymbol_0021_cloudy_with_sleet", R.drawable.w_sleet);
			put("wsymbol_0013_sleet_showers", R.drawable.w_chance_of_rain);
			put("wsymbol_0011_light_snow_showers", R.drawable.w_snow);
			put("wsymbol_0018_cloudy_with_heavy_rain", R.drawable.w_rain);
			put("wsymbol_0010_heavy_rain_showers", R.drawable.w_rain);
			put("wsymbol_0009_light_rain_showers", R.drawable.w_rain);
			put("wsymbol_0020_cloudy_with_heavy_snow", R.drawable.w_snow);
			put("wsymbol_0019_cloudy_with_light_snow", R.drawable.w_snow);
			put("wsymbol_0017_cloudy_with_light_rain", R.drawable.w_rain);
			put("wsymbol_0007_fog", R.drawable.w_fog);
			put("wsymbol_0004_black_low_cloud", R.drawable.w_cloudy);
			put("wsymbol_0003_white_cloud", R.drawable.w_cloudy);
			put("wsymbol_0002_sunny_intervals", R.drawable.w_partly_cloudy);
			put("wsymbol_0001_sunny", R.drawable.w_sunny);
			put("wsymbol_0006_mist", R.drawable.w_fog);
		}};
	}	

	
	/**
	 * Splits p_date on '-' into year, month and day, and lowers the month by one, so month 12
	 * becomes calendar month 11. Fewer than three parts or a non-numeric part throws, and nothing
	 * here catches it. GregorianCalendar is lenient by default, so a day of 32 rolls into the next
	 * month rather than failing.
	 */
	public static String getDayOfWeekFromDate(String p_date) {
		String[] values = p_date.split("-");
		int _year = Integer.parseInt(values[0]);
		int _month = Integer.parseInt(values[1]);
		int _day = Integer.parseInt(values[2]);
		// Calendar months are zero-based
		int _dayOfWeekNo = new GregorianCalendar(_year, _month - 1, _day).get(Calendar.DAY_OF_WEEK);
		String _rtn;
		switch (_dayOfWeekNo) {
		case Calendar.MONDAY:
			_rtn = "Monday";
			break;
		case Calendar.TUESDAY:
			_rtn = "Tuesday";
			break;
		case Calendar.WEDNESDAY:
			_rtn = "Wednesday";
			break;
		case Calendar.THURSDAY:
			_rtn = "Thursday";
			break;
		case Calendar.FRIDAY:
			_rtn = "Friday";
			break;
		case Calendar.SATURDAY:
			_rtn = "Saturday";
			break;

		// Calendar.SUNDAY is the only DAY_OF_WEEK value left, so the default case covers it.
		default:
			_rtn = "Sunday";
			break;
		}
		return _rtn;
	}
}
