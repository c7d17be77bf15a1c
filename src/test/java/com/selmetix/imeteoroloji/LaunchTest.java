/*
 * Robolectric tests of MainActivity's start-up: the no-network alert, surviving a recreate, and
 * the first-run flow that asks for the user's city. Every launch goes through Phone, which clears
 * AppController's singleton first, as in a new process.
 */
package com.selmetix.imeteoroloji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;
import android.widget.TextView;

import com.selmetix.imeteoroloji.activity.DialogChooseCity;
import com.selmetix.imeteoroloji.activity.MainActivity;
import com.selmetix.imeteoroloji.handler.SharedPreferencesHandler;
import com.selmetix.imeteoroloji.utility.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class LaunchTest {

	@Test
	public void withoutNetworkTheAlertsOkFinishes() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) Globals.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app is made to see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Phone.launch();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Controller", shadowOf(alert).getTitle());
		shadowOf(activity).clickMenuItem(R.id.mi_addCity);
		// While the no-network alert is up, the add-city menu item must not open the choose-city
		// dialog.
		assertFalse("no city to add without the feed", Phone.latestDialog() instanceof DialogChooseCity);
		// The neutral button is the alert's OK.
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Phone.settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotationRecreatesTheScreenWithoutEndingTheApp() throws Exception {
		Phone.serveDefaults();
		Phone.keep("Ankara");
		// The activity is built here rather than through Phone.launch, so the same controller can
		// recreate it.
		Phone.newProcess();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		Phone.settle();
		screen.recreate();
		Phone.settle();
		// Tearing down the old screen must not kill the process, and the rebuilt screen reloads
		// Ankara's 8°C.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("8°C", Phone.temps(screen.get()).get(0));
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void firstRunsCityFillsPageZeroAndBecomesTheWidgetCity() throws Exception {
		Phone.serveDefaults();
		// With the first-run flag set, launch opens the dialog asking for the user's city instead
		// of showing kept cities.
		Phone.firstRun();
		MainActivity activity = Phone.launch();
		Dialog dialog = Phone.latestDialog();
		assertEquals("Please find your city", title(dialog));
		Phone.pick(dialog, "Ankara");
		assertEquals("Ankara", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("8°C", Phone.temps(activity).get(0));
		// The first city picked is also stored as the widget city.
		assertEquals("Ankara", new SharedPreferencesHandler().getSelectedWidgetCity());
	}

	@Test
	public void firstRunsCityWithoutWeatherToastsAndAsksAgain() throws Exception {
		Phone.serveDefaults();
		Phone.firstRun();
		Phone.launch();
		Dialog dialog = Phone.latestDialog();
		// The geocoder names Atlantis, which has no served weather, so the app toasts.
		Phone.pickHere(dialog, "Atlantis");
		assertEquals("There is no weather service at selected location, please try again", ShadowToast.getTextOfLatestToast());
		// The dialog asking again must be a new instance, not the old one shown a second time.
		assertNotSame(dialog, Phone.latestDialog());
		assertEquals("Please find your city", title(Phone.latestDialog()));
	}
}
