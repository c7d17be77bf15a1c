package com.selmetix.imeteoroloji.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.selmetix.imeteoroloji.R;
import com.selmetix.imeteoroloji.handler.FeedHandler;
import com.selmetix.imeteoroloji.model.CurrentCondition;
import com.selmetix.imeteoroloji.model.ForecastCondition;
import com.selmetix.imeteoroloji.model.Weather;
import com.selmetix.imeteoroloji.utility.AppController;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each alarm start refreshes the clock text. Weather is fetched by a timer every three hours, and
 * early when the widget city changes.
 */
public class WidgetService extends Service {

	// Variables
	private Context context;
	/**
	 * 3 × 60 × 60 × 1000 = 10,800,000 ms.
	 */
	private final long INTERVAL = 3 * 60 * 60 * 1000L; // ==> 3 hours
	private volatile Weather weather = null;
	private RemoteViews remotes;
	private ComponentName compName;
	private AppWidgetManager widgetManager;
	private FeedHandler feedHandler;
	private Timer feedTimer;
    private AppController appController;

	@Override
	public void onCreate() {
		super.onCreate();

		context = this;
		remotes = new RemoteViews(context.getPackageName(), R.layout.lay_widget);
		compName = new ComponentName(context, WidgetProvider.class);
		widgetManager = AppWidgetManager.getInstance(context);
        appController = AppController.getInstance();

		feedHandler = new FeedHandler();
		feedTimer = new Timer();
		// The first fetch starts at once on the timer's own thread.
		feedTimer.scheduleAtFixedRate(feedTask, 0, INTERVAL);

		bindEvents();
	}

	@Override
	public int onStartCommand(Intent p_intent, int p_flags, int p_startId) {
		refreshTime();
		// A null weather is left for the timer task to retry. Only a change of widget city since
		// the last fetch triggers an early reload, which runs on the timer's thread after any
		// fetch already running there, so the main thread never waits on the network.
		if (weather != null
				&& !feedHandler.getSelectedWidgetCity().equals(weather.City)) {
			feedTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						weather = feedHandler.getWidgetWeather();
						refreshWeather();
					} catch (Exception ex) {
						Log.e("IMeteorolog-WidgetService.onStartCommand", ex.toString());
					}
				}
			}, 0);
		}
		return super.onStartCommand(p_intent, p_flags, p_startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// No more fetches; a retry already looping ends with its first fetch that gives weather.
		feedTimer.cancel();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Taps on the background, hour and minute open MainActivity.
	 */
	private void bindEvents() {
		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remotes.setOnClickPendingIntent(R.id.img_bg, pending);
		remotes.setOnClickPendingIntent(R.id.tv_hour, pending);
		remotes.setOnClickPendingIntent(R.id.tv_minute, pending);

		widgetManager.updateAppWidget(compName, remotes);
	}

	private void refreshTime() {
		// A new RemoteViews for each update, which the widget merges over what it shows, so that
		// actions don't pile up with every tick; the click intents stay from bindEvents.
		RemoteViews remotes = new RemoteViews(context.getPackageName(), R.layout.lay_widget);
		boolean _isPM = false;
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// HOUR_OF_DAY is 0–23, so 15:05 shows as "15", "05" and "PM". Single digits get a leading
		// zero, for example 7 becomes "07".
		String _hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
		if (_hour.length() == 1)
			_hour = "0" + _hour;
		String _min = Integer.toString(calendar.get(Calendar.MINUTE));
		if (_min.length() == 1)
			_min = "0" + _min;
		if (calendar.get(Calendar.AM_PM) == Calendar.PM)
			_isPM = true;
		remotes.setTextViewText(R.id.tv_hour, _hour);
		remotes.setTextViewText(R.id.tv_minute, _min);
		if (_isPM)
			remotes.setTextViewText(R.id.tv_pm, "PM");
		else
			remotes.setTextViewText(R.id.tv_pm, "AM");

		String _date = DateFormat.getDateInstance().format(
				new Date());
		remotes.setTextViewText(R.id.tv_date, _date);

		widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(compName), remotes);
	}

	// Task
	TimerTask feedTask = new TimerTask() {

		// Retries every 30 s until a fetch gives weather, in a loop so the stack doesn't grow.
		@Override
		public void run() {
			while (true) {
				if(appController.networkControl()){
					refreshWeather();
					if(weather != null)
						return;
				}
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void refreshWeather() {
		// A new RemoteViews for each update, as in refreshTime.
		RemoteViews remotes = new RemoteViews(context.getPackageName(), R.layout.lay_widget);
		// Reset first, so a failed fetch or missing city leaves weather null, which the timer task
		// treats as a reason to retry.
		weather = null;
		if (feedHandler.getSelectedWidgetCity().equals("")) {
			remotes.setViewVisibility(R.id.tv_error, View.VISIBLE);
			remotes.setTextViewText(R.id.tv_error,
					"Please click and select a city");
		} else {
			remotes.setViewVisibility(R.id.tv_error, View.INVISIBLE);

			weather = feedHandler.getWidgetWeather();
			if (weather != null) {
                remotes.setTextViewText(R.id.tv_city, weather.City);
				List<CurrentCondition> currents = weather.CurrentConditions;
				List<ForecastCondition> forecasts = weather.ForecastConditions;
				// The texts are written only when there is a current condition. The forecast list
				// is then expected to have an entry at index 0.
				if (currents.size() > 0) {
					CurrentCondition current = currents.get(0);
					remotes.setTextViewText(R.id.tv_condition,
							current.getCondition());
					remotes.setTextViewText(R.id.tv_temp, current.temp_C + "°C");
					remotes.setTextViewText(R.id.tv_high, forecasts.get(0).tempMaxC
							+ "°C");
					remotes.setTextViewText(R.id.tv_low, forecasts.get(0).tempMinC
							+ "°C");
					remotes.setTextViewText(R.id.tv_humidity, current.humidity + "%");
					remotes.setImageViewResource(R.id.img_condition,
							current.getWidgetIcon());
				}
			}
		}
		widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(compName), remotes);
	}
}
