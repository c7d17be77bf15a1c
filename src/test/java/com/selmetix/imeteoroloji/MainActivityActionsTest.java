/*
 * Tests of the main screen's buttons, menu items and swipes against the served data. Results are
 * read from page temperatures, the city label, the pager index and the stored preferences. Each
 * city's own temperature identifies the page it is on: Ankara 8°C, London 7°C, Berlin 3°C.
 * Atlantis stands for a geocoded place with no served weather, and every action must then toast
 * and leave the state as it was.
 */
package com.selmetix.imeteoroloji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selmetix.imeteoroloji.activity.MainActivity;
import com.selmetix.imeteoroloji.handler.SharedPreferencesHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class MainActivityActionsTest {
	/**
	 * This must match the toast exactly; the first-run flow's toast adds a request to try again.
	 */
	private static final String NO_WEATHER = "There is no weather service at selected location";
	private Path data;

	@Before
	public void serve() throws Exception {
		data = Phone.serveDefaults();
	}

	private static String city(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_city)).getText().toString();
	}

	private static ViewPager pager(MainActivity activity) {
		return (ViewPager) activity.findViewById(R.id.vPager);
	}

	private static String widgetCity() {
		return new SharedPreferencesHandler().getSelectedWidgetCity();
	}

	@Test
	public void refreshShowsTheServersNewValues() throws Exception {
		Phone.keep("Ankara");
		MainActivity activity = Phone.launch();
		Path csv = data.resolve("cities.csv");
		// Changes Ankara's served temperature from 8 to 21, so refresh must fetch again rather
		// than reuse the loaded value; the commas keep the replace to that one field.
		Files.writeString(csv, Files.readString(csv).replace("Ankara,Turkey,8,", "Ankara,Turkey,21,"));
		activity.findViewById(R.id.btn_refresh).performClick();
		Phone.settle();
		assertEquals("21°C", Phone.temps(activity).get(0));
	}

	@Test
	public void locationReplacesTheCurrentPagesCityUnlessItHasNoWeather() throws Exception {
		// London is on page 1. Picking Berlin there replaces only that page, so the temperatures
		// go from 8, 7 to 8, 3.
		Phone.keep("Ankara,London");
		MainActivity activity = Phone.launch();
		pager(activity).setCurrentItem(1);
		activity.findViewById(R.id.btn_location).performClick();
		Phone.pick(Phone.latestDialog(), "Berlin");
		assertEquals(Arrays.asList("8°C", "3°C"), Phone.temps(activity));
		assertEquals("Berlin", city(activity));

		activity.findViewById(R.id.btn_location).performClick();
		Phone.pickHere(Phone.latestDialog(), "Atlantis");
		assertEquals(NO_WEATHER, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("8°C", "3°C"), Phone.temps(activity));
	}

	@Test
	public void removingAKeptCityLeavesTheLongerNamesWhole() throws Exception {
		// "Ank" is a prefix of "Ankara", so removal must match whole entries: "Ankara,Ank" minus
		// "Ank" must leave "Ankara", not a cut-down name.
		Phone.keep("Ankara,Ank");
		SharedPreferencesHandler kept = new SharedPreferencesHandler();
		kept.removeSelectedCities("Ank");
		assertEquals("Ankara", kept.getSelectedCities());
	}

	/**
	 * Clicks Remove, settles, and checks that the confirmation alert is the one now showing.
	 */
	private static AlertDialog remove(MainActivity activity) throws Exception {
		activity.findViewById(R.id.btn_remove).performClick();
		Phone.settle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove Page", shadowOf(alert).getTitle());
		return alert;
	}

	@Test
	public void removeAsksThenDropsTheCurrentPageAndSelectsThePreviousOne() throws Exception {
		Phone.keep("Ankara,Berlin,London");
		MainActivity activity = Phone.launch();
		pager(activity).setCurrentItem(2);
		// The negative button cancels, so all three pages remain.
		remove(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.settle();
		assertEquals(3, Phone.temps(activity).size());

		// Removing London at index 2 leaves Ankara and Berlin, with the previous index, 1,
		// current.
		remove(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.settle();
		assertEquals(Arrays.asList("8°C", "3°C"), Phone.temps(activity));
		assertEquals("Berlin", city(activity));
		assertEquals(1, pager(activity).getCurrentItem());
	}

	@Test
	public void removingTheOnlyPageLeavesTheEmptyPage() throws Exception {
		Phone.keep("Ankara");
		MainActivity activity = Phone.launch();
		remove(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.settle();
		// With no kept city, one empty page shows the "City Name" placeholder and a blank
		// temperature.
		assertEquals("City Name", city(activity));
		assertEquals(Arrays.asList(""), Phone.temps(activity));
	}

	@Test
	public void swipingMovesTheCityLabelAndTheIndicator() throws Exception {
		Phone.keep("Ankara,London");
		MainActivity activity = Phone.launch();
		ViewPager pager = pager(activity);
		// Makes a leftward drag: a down at x=300, seven moves of 35 px each, and an up at x=20
		// after 160 ms, 280 px in all, which carries the pager to page 1.
		long start = SystemClock.uptimeMillis();
		for (int step = 0; step <= 8; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, action, 300 - step * 35, 200, 0));
		}
		assertEquals("London", city(activity));
		RadioGroup indicator = (RadioGroup) activity.findViewById(R.id.rg_vp);
		assertTrue(((RadioButton) indicator.getChildAt(1)).isChecked());
		assertFalse(((RadioButton) indicator.getChildAt(0)).isChecked());
	}

	@Test
	public void addPageAppendsTheCityAndGoesThereUnlessItHasNoWeather() throws Exception {
		Phone.keep("Ankara");
		MainActivity activity = Phone.launch();
		shadowOf(activity).clickMenuItem(R.id.mi_addCity);
		Phone.pick(Phone.latestDialog(), "London");
		assertEquals(Arrays.asList("8°C", "7°C"), Phone.temps(activity));
		// The new page becomes the current one.
		assertEquals(1, pager(activity).getCurrentItem());
		assertEquals("London", city(activity));

		shadowOf(activity).clickMenuItem(R.id.mi_addCity);
		Phone.pickHere(Phone.latestDialog(), "Atlantis");
		assertEquals(NO_WEATHER, ShadowToast.getTextOfLatestToast());
		// The failed add must leave the page count at two.
		assertEquals(2, Phone.temps(activity).size());
	}

	@Test
	public void chooseWidgetCityStoresACityWithWeatherOnly() throws Exception {
		Phone.keep("Ankara");
		MainActivity activity = Phone.launch();
		shadowOf(activity).clickMenuItem(R.id.mi_widget);
		Phone.pick(Phone.latestDialog(), "London");
		// A successful widget pick overwrites the stored widget city.
		assertEquals("London", widgetCity());

		shadowOf(activity).clickMenuItem(R.id.mi_widget);
		Phone.pickHere(Phone.latestDialog(), "Atlantis");
		assertEquals(NO_WEATHER, ShadowToast.getTextOfLatestToast());
		// The failed pick keeps the earlier widget city.
		assertEquals("London", widgetCity());
	}

	@Test
	public void aboutShowsTheVersionAndCloses() throws Exception {
		Phone.keep("Ankara");
		MainActivity activity = Phone.launch();
		shadowOf(activity).clickMenuItem(R.id.mi_about);
		Phone.settle();
		Dialog about = Phone.latestDialog();
		// The about dialog shows the app's version name.
		assertEquals("Version : 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.btn_close).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void contactWritesAMailToTheContactAddress() throws Exception {
		Phone.keep("Ankara");
		MainActivity activity = Phone.launch();
		shadowOf(activity).clickMenuItem(R.id.mi_contact);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		// Contact must start a SENDTO mail intent with the app's name as the subject.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@weatherhome.example", mail.getDataString());
		assertEquals("IMeteorolog", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
