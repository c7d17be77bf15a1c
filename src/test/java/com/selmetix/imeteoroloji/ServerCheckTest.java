/*
 * Tests the launch-time check against the served app_activate.xml, where an inactive flag, a
 * higher version code or a new message code each change what MainActivity shows. Each test
 * rewrites elements of that file before launching, and the @Before call to serveDefaults restores
 * it first. Alerts are checked by title, and their neutral button acts as OK.
 */
package com.selmetix.imeteoroloji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selmetix.imeteoroloji.activity.MainActivity;
import com.selmetix.imeteoroloji.activity.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class ServerCheckTest {
	private Path xml;

	@Before
	public void serveAKeptCity() throws Exception {
		xml = Phone.serveDefaults().resolve("app_activate.xml");
		Phone.keep("Ankara");
	}

	private void serverSays(String from, String to) throws Exception {
		// A plain text replace: if the from text is missing, the file stays unchanged and the test
		// then fails on the alert it expected.
		Files.writeString(xml, Files.readString(xml).replace(from, to));
	}

	private static AlertDialog alertTitled(String title) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(alert).getTitle());
		return alert;
	}

	private static void ok(AlertDialog alert) throws Exception {
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Phone.settle();
	}

	@Test
	public void inactiveAppShowsTheServersMessageAndOkFinishes() throws Exception {
		// Inactive together with a message, so the alert shows the server's text.
		serverSays("<active>true</active>", "<active>false</active>");
		serverSays("<msg></msg>", "<msg>Closed for maintenance</msg>");
		MainActivity activity = Phone.launch();
		AlertDialog alert = alertTitled("App Activate");
		assertEquals("Closed for maintenance", shadowOf(alert).getMessage());
		ok(alert);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void higherServerVersionOpensTheMarketAndFinishes() throws Exception {
		// Version code 2 is higher than the app's own, so the app must send the user to the store.
		serverSays("<version_code>1</version_code>", "<version_code>2</version_code>");
		MainActivity activity = Phone.launch();
		ok(alertTitled("App Update Service"));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market URI points at the store listing for the app's own package.
		assertEquals("market://details?id=com.selmetix.imeteoroloji", market.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newMessageShowsOnceAfterTheFirstRun() throws Exception {
		serverSays("<code>0</code>", "<code>3</code>");
		serverSays("<msg></msg>", "<msg>Storm warning</msg>");
		// On the first run no alert is shown, yet the next launch still shows the message exactly
		// once; a third launch sees the same code and shows nothing.
		Phone.firstRun();
		Phone.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The reset means a null latest alert afterwards proves that this launch showed none.
		ShadowAlertDialog.reset();
		Phone.launch();
		assertEquals("Storm warning", shadowOf(alertTitled("New Notification")).getMessage());

		ShadowAlertDialog.reset();
		Phone.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newMessageWithoutTextShowsItsImage() throws Exception {
		serverSays("<code>0</code>", "<code>1</code>");
		// A message with an image and no text shows a MessageDialog holding that image instead of
		// an alert.
		serverSays("<img></img>", "<img>http://www.weatherhome.example/message.png</img>");
		Phone.launch();
		MessageDialog dialog = (MessageDialog) Phone.latestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup content = (ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content);
		BitmapDrawable image = (BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable();
		// 48 is the width of the served png, which proves the downloaded image was decoded and
		// shown.
		assertEquals(48, image.getBitmap().getWidth());
	}

}
