/*
 * Robolectric tests of the city-choice dialog opened by the main screen's Location button. They
 * cover debounced suggestions, picking from the list, Find location through the shadowed
 * LocationManager and the Place geocoder, cancel, and ActAdapter's filter. Each test starts from
 * freshly copied served data with Ankara kept, so page 0 shows 8°C until a pick replaces it.
 * Deleting cities.csv from that data is how a test makes a server lookup fail.
 */
package com.selmetix.imeteoroloji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetix.imeteoroloji.activity.DialogChooseCity;
import com.selmetix.imeteoroloji.activity.MainActivity;
import com.selmetix.imeteoroloji.adapter.ActAdapter;
import com.selmetix.imeteoroloji.utility.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class DialogChooseCityTest {
	private Path data;
	private MainActivity activity;
	private DialogChooseCity dialog;

	/** The Location button's dialog over a page of Ankara. */
	@Before
	public void openTheDialog() throws Exception {
		// The returned directory is kept so tests can delete served files and make later lookups
		// fail.
		data = Phone.serveDefaults();
		Phone.keep("Ankara");
		activity = Phone.launch();
		activity.findViewById(R.id.btn_location).performClick();
		// settle waits out the app's threads first, so the dialog exists when latestDialog is
		// read.
		Phone.settle();
		dialog = (DialogChooseCity) Phone.latestDialog();
	}

	/**
	 * Reads the rows through the adapter behind the list; every item is expected to be a String.
	 */
	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			items.add((String) list.getItemAtPosition(i));
		}
		return items;
	}

	@Test
	public void suggestionsCome500msAfterTheLastKeystrokeAndATapPicks() throws Exception {
		EditText field = (EditText) dialog.findViewById(R.id.et_search);
		ListView list = (ListView) dialog.findViewById(R.id.listView);
		field.setText("a");
		// The delay restarts on each keystroke. "a" is typed at 0 ms and "an" at 300 ms, so at 600
		// ms nothing has shown yet; at 800 ms, 500 ms after the last keystroke, the suggestions
		// appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		field.setText("an");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, list.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Arrays.asList("Ankara", "Antalya"), items(list));

		// Position 1 is Antalya; settle lets the page reload finish before the temperatures are
		// read.
		list.performItemClick(null, 1, 1);
		Phone.settle();
		assertFalse(dialog.isShowing());
		assertEquals("Antalya", dialog.getSelectedCity());
		// Page 0 now shows Antalya's served value instead of Ankara's 8°C.
		assertEquals("17°C", Phone.temps(activity).get(0));
	}

	@Test
	public void aFailedLookupLeavesTheShownSuggestionsPickable() throws Exception {
		Phone.type(dialog, "an");
		// The lookup for "lo" fails after this deletion, so the list keeps the "an" suggestions
		// and position 1 is still Antalya.
		Files.delete(data.resolve("cities.csv"));
		Phone.type(dialog, "lo").performItemClick(null, 1, 1);
		assertEquals("Antalya", dialog.getSelectedCity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theTitleFindLocationAndOkShowTheirWholeText() {
		for (int id : new int[] {R.id.tv_title, R.id.btn_findLocation, R.id.btn_ok}) {
			TextView view = (TextView) dialog.findViewById(id);
			Rect shown = new Rect();
			// The view is fully visible horizontally when its visible rect is as wide as the view
			// itself.
			assertTrue(view.getText() + " shown", view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth());
			assertEquals(view.getText() + " on one line", 1, view.getLayout().getLineCount());
			// The first line's drawn width must fit in the content area, which is the view width
			// minus the left and right padding.
			assertTrue(view.getText() + " fits", view.getLayout().getLineWidth(0)
					<= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
		}
	}

	@Test
	public void findLocationFillsTheFieldAndOkPicksIt() throws Exception {
		// Gives the network provider a last fix whose geocoded locality is London.
		Phone.locate("London");
		dialog.findViewById(R.id.btn_findLocation).performClick();
		assertEquals("London", ((EditText) dialog.findViewById(R.id.et_search)).getText().toString());
		// OK becomes usable once a city fills the field; the no-address test shows it stays
		// disabled otherwise.
		assertTrue(dialog.findViewById(R.id.btn_ok).isEnabled());
		dialog.findViewById(R.id.btn_ok).performClick();
		Phone.settle();
		assertEquals("London", dialog.getSelectedCity());
		assertEquals("7°C", Phone.temps(activity).get(0));
		// After a pick, the dialog must have removed every location-update listener it registered.
		LocationManager manager = (LocationManager) Globals.getInstance().getSystemService(LocationManager.class);
		assertTrue("updates released", shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void findLocationWithoutAProviderOffersTheLocationSettings() throws Exception {
		LocationManager manager = (LocationManager) Globals.getInstance().getSystemService(LocationManager.class);
		// With both providers off there is nothing to ask, so the dialog offers the location
		// settings instead.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		dialog.findViewById(R.id.btn_findLocation).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS Settings", shadowOf(alert).getTitle());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.settle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
	}

	@Test
	public void findLocationWithoutAFixOrAnAddressToasts() throws Exception {
		// The same toast covers two causes: no fix, and a fix with no address.
		String toast = "Location could not found, please search manually";
		LocationManager manager = (LocationManager) Globals.getInstance().getSystemService(LocationManager.class);
		// GPS is on but no last known location was set, so the first click finds no fix.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		dialog.findViewById(R.id.btn_findLocation).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// The second case has a network fix, but the geocoder returns no address for it.
		Phone.locate(null);
		dialog.findViewById(R.id.btn_findLocation).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.findViewById(R.id.btn_ok).isEnabled());
	}

	@Test
	public void cancelPicksNothing() throws Exception {
		dialog.findViewById(R.id.btn_cancel).performClick();
		Phone.settle();
		assertFalse(dialog.isShowing());
		// Cancel leaves the selection empty, and the page keeps Ankara's 8°C.
		assertEquals("", dialog.getSelectedCity());
		assertEquals("8°C", Phone.temps(activity).get(0));
	}

	@Test
	public void actAdaptersFilterFillsItsItemsFromThePlaceLookupAndAFailureLeavesNone() throws Exception {
		// The adapter is built on its own, outside the dialog, to test its filter directly.
		ActAdapter adapter = new ActAdapter(activity, android.R.layout.simple_list_item_1);
		filter(adapter, "lo");
		assertEquals(1, adapter.getCount());
		assertEquals("London", adapter.getItem(0));
		// Calling performFiltering by reflection runs the lookup without publishResults. The count
		// staying at 1 shows that the items change only on publish.
		Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
		performFiltering.setAccessible(true);
		performFiltering.invoke(adapter.getFilter(), "an");
		assertEquals("the items change only when published", 1, adapter.getCount());

		// A failed lookup publishes an empty list, so the count drops to zero.
		Files.delete(data.resolve("cities.csv"));
		filter(adapter, "lo");
		assertEquals(0, adapter.getCount());
	}

	/**
	 * Filter.filter runs the lookup on a worker thread and posts the result to the main looper.
	 * The loop sleeps and idles that looper until the listener has set the one-element flag, which
	 * a lambda can write to.
	 */
	private static void filter(ActAdapter adapter, String text) throws InterruptedException {
		boolean[] done = new boolean[1];
		adapter.getFilter().filter(text, count -> done[0] = true);
		while (!done[0]) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
