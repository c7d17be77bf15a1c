package com.selmetix.imeteoroloji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.selmetix.imeteoroloji.activity.MainActivity;
import com.selmetix.imeteoroloji.utility.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void withoutNetworkTheAlertsOkFinishes() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) Globals.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Phone.launch();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Controller", shadowOf(alert).getTitle());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Phone.settle();
		assertTrue(activity.isFinishing());
	}
}
