/*
 * Drives the home-screen widget under Robolectric. Placing a widget lets WidgetProvider schedule
 * its repeating alarm. placeWidget fires that alarm and builds WidgetService from the intent it
 * started, and alarmUntil keeps sending start commands until the views show the expected text. The
 * Host shadow makes the service's updates land on the views the test holds, and it keeps the last
 * RemoteViews so a test can count their actions.
 */
package com.selmetix.imeteoroloji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selmetix.imeteoroloji.activity.MainActivity;
import com.selmetix.imeteoroloji.activity.WidgetProvider;
import com.selmetix.imeteoroloji.activity.WidgetService;
import com.selmetix.imeteoroloji.handler.SharedPreferencesHandler;
import com.selmetix.imeteoroloji.utility.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {
	/**
	 * The home screen as widget host: an update for the provider reaches each of its widgets, and a
	 * partial one is applied over their views.
	 */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		/**
		 * Volatile because an update may come from a thread other than the test's; only the latest
		 * views are kept.
		 */
		static volatile RemoteViews last;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			last = views;
			// The id-based overload applies the views to every widget bound to the provider; with
			// none placed, the array is empty.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
			last = views;
			for (int id : ids) {
				// reapply runs only the recorded actions on the view the widget already has, so
				// texts set by earlier updates stay.
				views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
			}
		}
	}

	private Globals app;
	private AlarmManager alarms;
	private ShadowAppWidgetManager host;

	@Before
	public void serve() throws Exception {
		Phone.serveDefaults();
		app = Globals.getInstance();
		alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		host = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** A widget placed on the home screen, and the service as the provider's alarm starts it. */
	private View placeWidget(ServiceController<WidgetService>[] service) {
		// createWidget sends the provider its update, which schedules the alarm read on the next
		// line.
		View widget = host.getViewFor(host.createWidget(WidgetProvider.class, R.layout.lay_widget));
		// Under Robolectric, firing a service alarm only records the started intent; nothing runs
		// until the service is built from it below.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		Intent start = shadowOf(app).getNextStartedService();
		// The controller goes out through the one-element array and the view through the return
		// value.
		service[0] = Robolectric.buildService(WidgetService.class, start).create().startCommand(0, 1);
		return widget;
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** Fires the alarm until the widget shows the text at id, as the timer's fetch ends in between. */
	private static void alarmUntil(ServiceController<WidgetService> service, View widget, int id, String text)
			throws InterruptedException {
		// The text is checked before each round, so no command is sent once the text is shown.
		// There are at most 100 rounds of 50 ms, about 5 s, and idling the main looper lets work
		// posted back from the fetch reach the views.
		for (int i = 0; i < 100 && !text(widget, id).equals(text); i++) {
			Thread.sleep(50);
			service.startCommand(0, i + 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, text(widget, id));
	}

	@Test
	public void onUpdateRepeatsEvery30sFromNowStartingTheServiceAndOnDisabledCancels() {
		long before = System.currentTimeMillis();
		host.createWidget(WidgetProvider.class, R.layout.lay_widget);
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(30000, alarm.getIntervalMs());
		// A trigger time between the two clock reads means the first run is due at once, not 30 s
		// later.
		assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= System.currentTimeMillis());
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(WidgetService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// The disabled broadcast goes to a fresh provider instance, so the cancel must work
		// without state from the instance that scheduled the alarm.
		new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	private void widgetCity(String city) {
		new SharedPreferencesHandler().setSelectedWidgetCity(city);
	}

	private static String twoDigits(int value) {
		return String.format("%02d", value);
	}

	@Test
	public void theServiceShowsTheClockAndTheWidgetCitysWeatherAndFollowsANewCity() throws Exception {
		widgetCity("Ankara");
		Calendar before = Calendar.getInstance();
		ServiceController<WidgetService>[] service = new ServiceController[1];
		View widget = placeWidget(service);
		Calendar after = Calendar.getInstance();
		// Either clock read is accepted because the time can turn over while the widget is placed.
		// Placed at 09:59:59.9, it may show 09 or 10 and 59 or 00.
		assertTrue(text(widget, R.id.tv_hour).equals(twoDigits(before.get(Calendar.HOUR_OF_DAY)))
				|| text(widget, R.id.tv_hour).equals(twoDigits(after.get(Calendar.HOUR_OF_DAY))));
		assertTrue(text(widget, R.id.tv_minute).equals(twoDigits(before.get(Calendar.MINUTE)))
				|| text(widget, R.id.tv_minute).equals(twoDigits(after.get(Calendar.MINUTE))));
		assertEquals(after.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM", text(widget, R.id.tv_pm));
		assertEquals(DateFormat.getDateInstance().format(new Date()), text(widget, R.id.tv_date));

		// Only the city is waited for; the other fields are read at once, so they must arrive in
		// the same update.
		alarmUntil(service[0], widget, R.id.tv_city, "Ankara");
		assertEquals("Partly Cloudy", text(widget, R.id.tv_condition));
		assertEquals("8°C", text(widget, R.id.tv_temp));
		assertEquals("11°C", text(widget, R.id.tv_high));
		assertEquals("2°C", text(widget, R.id.tv_low));
		assertEquals("65%", text(widget, R.id.tv_humidity));
		ImageView icon = (ImageView) widget.findViewById(R.id.img_condition);
		assertEquals(R.drawable.w_partly_cloudy, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// A connection opened through the JDK's URL handling asks the default selector for a
		// proxy. The wrapper records each fetch's thread and passes the choice to the previous
		// selector, so routing is unchanged.
		ProxySelector proxies = ProxySelector.getDefault();
		List<Thread> fetchers = new CopyOnWriteArrayList<Thread>();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				fetchers.add(Thread.currentThread());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			widgetCity("London");
			alarmUntil(service[0], widget, R.id.tv_city, "London");
		} finally {
			// Restored in finally, so a failed wait does not leave the wrapper in place for later
			// tests in this JVM.
			ProxySelector.setDefault(proxies);
		}
		assertFalse("fetched on the main thread", fetchers.contains(Thread.currentThread()));
	}

	@Test
	public void withoutAWidgetCityTheServiceAsksForOne() throws Exception {
		ServiceController<WidgetService>[] service = new ServiceController[1];
		View widget = placeWidget(service);
		alarmUntil(service[0], widget, R.id.tv_error, "Please click and select a city");
	}

	@Test
	public void eachClockUpdateCarriesNoMoreThanTheLast() throws Exception {
		ServiceController<WidgetService>[] service = new ServiceController[1];
		View widget = placeWidget(service);
		alarmUntil(service[0], widget, R.id.tv_error, "Please click and select a city");
		// With the prompt already shown, each of the next two commands sends an update, and the
		// private mActions list of the last RemoteViews is counted after each.
		service[0].startCommand(0, 300);
		int actions = ((List<?>) ReflectionHelpers.getField(Host.last, "mActions")).size();
		service[0].startCommand(0, 301);
		// Equal counts show that a later update does not carry the earlier update's actions on top
		// of its own.
		assertEquals(actions, ((List<?>) ReflectionHelpers.getField(Host.last, "mActions")).size());
	}

	@Test
	public void tapsOnTheBackgroundHourAndMinuteOpenTheApp() throws Exception {
		ServiceController<WidgetService>[] service = new ServiceController[1];
		View widget = placeWidget(service);
		for (int id : new int[] { R.id.img_bg, R.id.tv_hour, R.id.tv_minute }) {
			// A click runs the pending intent set on that view; getNextStartedActivity removes
			// what it returns, so each round checks only its own tap.
			widget.findViewById(id).performClick();
			assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
