/*
 * Checks what each weather page shows for the kept cities: current conditions, three forecast days
 * named from today's date, the rotated wind arrow, the page indicator and the advert. It also
 * checks that when app_activate.xml cannot be fetched, a tap on the advert opens nothing.
 */
package com.selmetix.imeteoroloji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selmetix.imeteoroloji.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherPagesTest {

	private static String day(int plus) {
		// The full English weekday name; for example, day(1) run on a Monday gives "Tuesday".
		return LocalDate.now().plusDays(plus).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	@Test
	public void aPagePerKeptCityWithItsWeatherForecastIndicatorAndAd() throws Exception {
		Phone.serveDefaults();
		Phone.keep("Ankara,London");
		MainActivity activity = Phone.launch();
		// A height above zero shows that the pager was laid out and not squeezed out by the
		// header.
		assertTrue("the pager shows under the header", activity.findViewById(R.id.vPager).getHeight() > 0);
		List<View> pages = Phone.pages(activity);
		assertEquals(2, pages.size());
		// Texts in layout order: temperature, condition, high, low, humidity, wind speed, the
		// speed again with its direction, then three forecast rows of day, high, low and
		// condition.
		assertEquals(Arrays.asList("8°C", "Partly Cloudy", "11°C", "2°C", "65%", "12 km/s", "12 km/s from the NE",
				day(0), "11°C", "2°C", "Partly Cloudy", day(1), "12°C", "3°C", "Partly Cloudy",
				day(2), "13°C", "4°C", "Partly Cloudy"), Phone.texts(pages.get(0)));
		assertEquals("7°C", Phone.texts(pages.get(1)).get(0));
		ImageView wind = (ImageView) pages.get(0).findViewById(R.id.img_wind);
		String arrow = shadowOf(((BitmapDrawable) wind.getDrawable()).getBitmap()).getDescription();
		// Robolectric's bitmap description records the source resource and the transforms applied
		// to it, so "rotate 45.0" shows the arrow was turned for a north-east wind.
		assertTrue(arrow, arrow.contains("wind_arrow") && arrow.contains("rotate 45.0"));

		RadioGroup indicator = (RadioGroup) activity.findViewById(R.id.rg_vp);
		assertEquals(2, indicator.getChildCount());
		assertTrue(((RadioButton) indicator.getChildAt(0)).isChecked());

		LinearLayout ad = (LinearLayout) pages.get(0).findViewById(R.id.lay_advertise);
		// 64 is the width of the served advert image; the tap must open the link given in the
		// served data.
		assertEquals(64, ((BitmapDrawable) ((ImageView) ad.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		ad.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.weatherhome.example/ads", open.getDataString());
	}

	@Test
	public void withoutTheServersAnswerATapOnTheAdOpensNothing() throws Exception {
		// Without the activation answer the advert has no link, so no activity may start.
		Files.delete(Phone.serveDefaults().resolve("app_activate.xml"));
		Phone.keep("Ankara");
		MainActivity activity = Phone.launch();
		Phone.pages(activity).get(0).findViewById(R.id.lay_advertise).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
