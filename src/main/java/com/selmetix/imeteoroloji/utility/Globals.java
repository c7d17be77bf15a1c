/*
 * Keeps a process-wide handle to the Application, set in onCreate, and two controller slots that
 * hold whatever was last set and stay null until someone sets them.
 */
package com.selmetix.imeteoroloji.utility;

import android.app.Application;
import android.content.Context;

import com.selmetix.imeteoroloji.handler.FeedHandler;

/**
 * The application class named in the manifest. It hands its context and the shared controllers to
 * the activity, the widget service and the handlers.
 */
public class Globals extends Application {
	private static Globals instance;

	private AppController appController;
	private FeedHandler feedHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs, so callers must not use it before the
		// Application is created.
		instance = this;
	}

	public static Globals getInstance() {
		return instance;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public AppController getAppController() {
		return appController;
	}

	public void setAppController(AppController p_appController) {
		appController = p_appController;
	}

	public FeedHandler getFeedHandler() {
		return feedHandler;
	}

	public void setFeedHandler(FeedHandler p_feedHandler) {
		feedHandler = p_feedHandler;
	}
}
