/*
 * Keeps WidgetService started by a repeating wake-up alarm while any widget exists. Each widget
 * update sets the alarm, and removal of the last widget cancels it and stops the service.
 */
package com.selmetix.imeteoroloji.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Set by onUpdate before bindService reads it.
	 */
	private Context context;
	private PendingIntent receiverIntent;
	private final long INTERVAL = 30000L; // ==> 30 seconds

	@Override
	public void onUpdate(Context p_context, AppWidgetManager p_manager,
			int[] p_widgetIds) {
		context = p_context;
		bindService();
	}

	@Override
	public void onDisabled(Context p_context) {
		super.onDisabled(p_context);
		AlarmManager alarm = (AlarmManager) p_context
				.getSystemService(Context.ALARM_SERVICE);
		// a new provider instance is created for each broadcast, so rebuild the same intent
		if (receiverIntent == null) {
			receiverIntent = PendingIntent.getService(p_context, 0,
					new Intent(p_context, WidgetService.class), 0);
		}
		alarm.cancel(receiverIntent);
		// The last widget is gone: the service's own timer stops with it.
		p_context.stopService(new Intent(p_context, WidgetService.class));
	}

	private void bindService() {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, WidgetService.class);
		if (receiverIntent == null) {
			receiverIntent = PendingIntent.getService(context, 0, intent, 0);
		}
		// An alarm with an equal PendingIntent replaces the earlier one, so repeated updates keep
		// a single schedule. The first start fires now, then every INTERVAL, and each start runs
		// WidgetService.onStartCommand.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), INTERVAL, receiverIntent);
	}
}
