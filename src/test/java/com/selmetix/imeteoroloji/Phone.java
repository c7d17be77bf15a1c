/*
 * Shared harness for the Robolectric tests. It copies the served data files back for each test,
 * clears AppController's singleton as a fresh process would, launches MainActivity, and runs the
 * UI thread until the activity's worker threads end. Preference helpers set kept cities or the
 * first-run flag, view helpers read pages and texts in on-screen order, and location helpers pair
 * a LocationManager fix with the geocoder answer that Place gives. A test class must list Place in
 * its @Config for the geocoder to follow locate().
 */
package com.selmetix.imeteoroloji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetix.imeteoroloji.activity.MainActivity;
import com.selmetix.imeteoroloji.handler.SharedPreferencesHandler;
import com.selmetix.imeteoroloji.utility.AppController;
import com.selmetix.imeteoroloji.utility.Globals;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** Does what the phone does for the app: a fresh process, the launcher, the user's taps. */
public final class Phone {
	/**
	 * Set once per JVM. Later calls copy the files over it again, so edits and deletions made by
	 * an earlier test are undone.
	 */
	private static Path data;

	/** Starts the stand-in server once per JVM on a copy of its data, set back to the defaults. */
	public static Path serveDefaults() throws Exception {
		if (data == null) {
			data = Files.createTempDirectory("stub-data");
			new StubServer(data, 0).useAsProxy();
		}
		// Only xml, csv and png files are copied, so a file a test deleted is restored, while
		// files of any other type are left as they were.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(StubServer.HOME, "*.{xml,csv,png}")) {
			for (Path file : files) {
				Files.copy(file, data.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return data;
	}

	/** A new process: the singletons start empty, as after the app's own kill on destroy. */
	public static void newProcess() throws Exception {
		// Reflection clears the private static field, so a launch cannot reuse the controller from
		// an earlier test.
		Field instance = AppController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Starts MainActivity as the launcher does and lets its launch thread finish. */
	public static MainActivity launch() throws Exception {
		newProcess();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/** Runs the UI thread until the app's own threads (launch, refresh) have ended. */
	public static void settle() throws InterruptedException {
		// Each pass joins every app thread for up to 20 s, then idles the main looper, which may
		// start new threads. It returns only when a pass began with no app threads and none exist
		// after idling; a thread still running after its timeout is simply joined again on the
		// next pass.
		for (List<Thread> busy = appThreads(); ; busy = appThreads()) {
			for (Thread t : busy) {
				t.join(20000);
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (busy.isEmpty() && appThreads().isEmpty()) {
				return;
			}
		}
	}

	private static List<Thread> appThreads() {
		List<Thread> threads = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// App threads are recognised by class name: only subclasses nested in MainActivity,
			// such as "MainActivity$1", count, so a plain Thread running a Runnable would not be
			// waited for.
			if (t.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
				threads.add(t);
			}
		}
		return threads;
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The cities kept from an earlier run, past the first run. */
	public static void keep(String cities) {
		SharedPreferencesHandler preferences = new SharedPreferencesHandler();
		preferences.setFirstRun(false);
		preferences.setSelectedCities(cities);
	}

	/** As just installed: the first run still to come. */
	public static void firstRun() {
		new SharedPreferencesHandler().setFirstRun(true);
	}

	/** The pager's pages that the screen holds, left to right. */
	public static List<View> pages(MainActivity activity) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.vPager);
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(pager.getChildAt(i));
		}
		// Sorting by left edge gives page order whatever the child order is.
		pages.sort(Comparator.comparingInt(View::getLeft));
		return pages;
	}

	/** Each page's temperature, left to right: the stand-in's cities each have their own. */
	public static List<String> temps(MainActivity activity) {
		List<String> temps = new ArrayList<String>();
		for (View page : pages(activity)) {
			// Every page is expected to have a tv_temp view; a page without one would throw here.
			temps.add(((TextView) page.findViewById(R.id.tv_temp)).getText().toString());
		}
		return temps;
	}

	/** The texts a view shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Depth-first: a view's own text comes before its children's, and buttons count because
		// they are TextViews.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Types into the choose-city dialog and waits out the autocomplete delay. */
	public static ListView type(Dialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.et_search)).setText(text);
		// Moves the main looper's clock 500 ms, the debounce delay that DialogChooseCityTest pins
		// down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return (ListView) dialog.findViewById(R.id.listView);
	}

	/** Picks a suggested city in the choose-city dialog, then lets the app's threads finish. */
	public static void pick(Dialog dialog, String city) throws InterruptedException {
		ListView list = type(dialog, city);
		for (int i = 0; i < list.getCount(); i++) {
			// Clicks every row whose item equals the name. If the city is never suggested, nothing
			// is clicked and the method only settles.
			if (list.getItemAtPosition(i).equals(city)) {
				list.performItemClick(null, i, i);
			}
		}
		settle();
	}

	/** Picks the city where the device is, by Find location then OK, then lets the app's threads finish. */
	public static void pickHere(Dialog dialog, String locality) throws InterruptedException {
		locate(locality);
		dialog.findViewById(R.id.btn_findLocation).performClick();
		// OK is pressed right after Find location, which works because locate set the fix and
		// address beforehand.
		dialog.findViewById(R.id.btn_ok).performClick();
		settle();
	}

	/** The device's network provider with a last fix, and the geocoder's locality for it (null: no address). */
	public static void locate(String locality) {
		LocationManager manager = (LocationManager) Globals.getInstance().getSystemService(LocationManager.class);
		// Place ignores the coordinates and answers the same way for any fix.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.93);
		fix.setLongitude(32.86);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// A null locality leaves no address, so the geocoder returns an empty list.
		Place.address = locality == null ? null : new Address(Locale.getDefault());
		if (locality != null) {
			Place.address.setLocality(locality);
		}
	}

	/** The device's geocoder, for tests configured with it: every fix is at the address locate() set. */
	@Implements(Geocoder.class)
	public static class Place {
		/**
		 * Static, so it is shared by all tests and holds until the next locate call.
		 */
		static Address address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// maxResults is ignored; the answer has at most one address.
			return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
		}
	}
}
