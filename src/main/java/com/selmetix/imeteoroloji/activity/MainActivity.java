/*
 * Runs the main weather screen, a pager with one page per Weather entry from the feed handler, a
 * row of radio buttons that follows the current page, and buttons and menu items to add, change,
 * remove or refresh cities or to pick the widget city. Launch first checks the network. A
 * background thread then connects appController to the server and loads the weather list while the
 * UI thread shows a progress bar. The result leads to an update prompt, an inactive notice or the
 * built pages. Dialogs go through showDialog so onPause can dismiss them.
 */
package com.selmetix.imeteoroloji.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetix.imeteoroloji.R;
import com.selmetix.imeteoroloji.adapter.ViewPagerAdapter;
import com.selmetix.imeteoroloji.component.MViewPager;
import com.selmetix.imeteoroloji.handler.FeedHandler;
import com.selmetix.imeteoroloji.handler.SharedPreferencesHandler;
import com.selmetix.imeteoroloji.model.Weather;
import com.selmetix.imeteoroloji.utility.AppController;
import com.selmetix.imeteoroloji.utility.Globals;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	// Variables
	private boolean _isRunning = false;
	/**
	 * Index into weathers of the page shown. The pager listener updates it, and the change-city
	 * and remove actions read it, so it must stay below weathers.size() when they run.
	 */
	public int SELECTED_PAGE = 0;
	// Objects
	Context context;
	Activity activity;
	Globals globals;
	SharedPreferencesHandler spHandler;
	FeedHandler feedHandler;
    AppController appController;
	List<Weather> weathers;
	/**
	 * One radio button per entry in weathers, rebuilt by refreshRgVPager; button i stands for page
	 * i.
	 */
	RadioButton[] rbs_vp;
	/**
	 * Dialogs shown through showDialog, kept so that onPause can dismiss them.
	 */
	List<Dialog> dialogs;
	// Views
	RadioGroup rg_vp;
	MViewPager vPager;
	ViewPagerAdapter vpAdapter;
	TextView tv_city, tv_date;
	Button btn_refresh, btn_location, btn_remove;
    ProgressBar pBar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_main);

        context = this;
        activity = this;
        globals = Globals.getInstance();
        // Set before anything calls showDialog, which drops dialogs while this flag is false; the
        // network alert below depends on this order.
        _isRunning = true;

        dialogs = new ArrayList<Dialog>();
        appController = AppController.getInstance();
        globals.setAppController(appController);

        // check network before the first operation
        if (appController.networkControl()) {
            // Views are found and the feed is loaded only on this path. Without a network the view
            // fields stay null and the activity only waits for the alert's Ok.
            new ActivityLaunchThread().start();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Network Controller");
            alert.setMessage("Network connection is closed, please check the connection then try again");
            alert.setIcon(R.drawable.ic_warning);
            alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            showDialog(alert.create());
        }

	}

    @Override
    public void onPause(){
        super.onPause();

        // dismiss the active dialogs
        dismissDialogs();
        // Cleared only after dismissDialogs. Called from onPause on the UI thread, its runnable
        // runs at once and dismisses each dialog only while this flag is still true.
        _isRunning = false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Ends the whole process when the activity finishes, so singleton state such as Globals
        // and AppController starts fresh on the next launch. A configuration change, such as a
        // rotation, destroys the activity without finishing it, and it is then recreated.
        if (isFinishing())
            killProcess();
    }

    @Override
    public void onResume(){
            super.onResume();
            // Dialogs requested while paused were dropped by showDialog, not queued, so they do
            // not appear on resume.
            _isRunning = true;
    }

	private void initViews(){
		rg_vp = (RadioGroup) findViewById(R.id.rg_vp);
		vPager = (MViewPager) findViewById(R.id.vPager);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_date = (TextView) findViewById(R.id.tv_date);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_location = (Button) findViewById(R.id.btn_location);
		btn_remove = (Button) findViewById(R.id.btn_remove);
        pBar = (ProgressBar) findViewById(R.id.progressBar);
	}

    /**
     * Called only once views exist and the feed is loaded, because the handlers use feedHandler,
     * weathers and rbs_vp.
     */
    private void bindEvents(){
        btn_remove.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
		// add viewPager page change listener
		vPager.setOnPageChangeListener(VpPageChangeListener);
    }

    private void defineObjects(){
        spHandler = new SharedPreferencesHandler();
        // The FeedHandler is stored in Globals and read back, so this field holds the same
        // instance Globals hands out.
        globals.setFeedHandler(new FeedHandler());
        feedHandler = globals.getFeedHandler();
        weathers = feedHandler.getWeathers(true);
        vpAdapter = new ViewPagerAdapter(context, weathers);
    }

	private void setViewsProps(){
		refreshRgVPager();
		vPager.setAdapter(vpAdapter);
		// The radio row was rebuilt first from the current list. An empty City leaves the layout's
		// own text in tv_city.
		if(!weathers.get(SELECTED_PAGE).City.equals(""))
			tv_city.setText(weathers.get(SELECTED_PAGE).City);
        tv_date.setText(DateFormat.getDateInstance().format(new Date()));
	}

    /**
     * Posts to the UI thread, so worker threads may call it. The dialog is shown and recorded only
     * while the activity runs; otherwise it is dropped.
     */
    private void showDialog(final Dialog p_dialog){
        runOnUiThread(new Runnable() {
            public void run() {
                if (_isRunning) {
                    p_dialog.show();
                    dialogs.add(p_dialog);
                }
            }
        });
    }

    private void dismissDialog(final Dialog p_dialog){
        runOnUiThread(new Runnable() {
            public void run() {
                if (_isRunning) {
                    p_dialog.dismiss();
                    dialogs.remove(p_dialog);
                }
            }
        });
    }

    // dismiss the dialogs so they are not leaked when the activity goes away
    private void dismissDialogs(){
        runOnUiThread(new Runnable() {
            public void run() {
                for (Dialog d : dialogs) {
                    if (_isRunning) {
                        d.dismiss();
                    }
                }
                // The list is cleared even when nothing was dismissed, so dialogs are forgotten
                // either way.
                dialogs.clear();
            }
        });
    }

    private void killProcess(){
        // Ends this app's process outright, with no further lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options, menu);
		return true;
	}

	/**
	 * The city dialogs report their result through the cancel listener. An empty selected city
	 * means nothing was chosen. They open only once the launch thread has set feedHandler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem p_mItem) {
		switch (p_mItem.getItemId()) {
		case R.id.mi_addCity:
			if (feedHandler == null)
				break;
			final DialogChooseCity dialog = new DialogChooseCity(context, "Add Page");
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface p_dialog) {
					String _city = dialog.getSelectedCity();
					if (!dialog.getSelectedCity().equals("")) {
						boolean _result = feedHandler.addCity(_city);
						if (_result) {
							fillPages();
							// Moves to the last page. With three entries after the add, that is
							// index 2.
							vPager.setCurrentItem(weathers.size()-1);
						}
						else{
							Toast.makeText(context, "There is no weather service at selected location", 2000).show();
						}
					}
				}
			});
            showDialog(dialog);
			break;
		case R.id.mi_widget:
			if (feedHandler == null)
				break;
			final DialogChooseCity dialog2 = new DialogChooseCity(context,
					"Choose Widget City");
			dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface p_dialog) {
					String _city = dialog2.getSelectedCity();
					if (!dialog2.getSelectedCity().equals("")) {
						// Only a failure is reported. WidgetService fetches the new city on its
						// next start, once it sees a city different from the one it last fetched.
						boolean _result = feedHandler.setWidgetCity(_city);
						if (!_result) {
							Toast.makeText(context,
                                    "There is no weather service at selected location",
                                    2000).show();
						}
					}
				}
			});
            showDialog(dialog2);
			break;
		case R.id.mi_about:
			Dialog dialogAbout = new DialogAbout(context);
			showDialog(dialogAbout);
			break;
		case R.id.mi_contact:
			openContact();
			break;
		case R.id.mi_exit:
			System.exit(0);
			break;
		}
		return super.onOptionsItemSelected(p_mItem);
	}

	/**
	 * The list and the adapter are replaced, not updated in place, so the pages, radio row and
	 * city label are rebuilt from feedHandler's current list.
	 */
	private void fillPages() {
		// get new city list from feed handler
		weathers = feedHandler.getWeathers(false);

		// create a new view pager adapter
		vpAdapter = new ViewPagerAdapter(context, weathers);
		vPager.setAdapter(vpAdapter);
		// SELECTED_PAGE must still index the new list, so the remove handler lowers it before
		// calling here. With an empty City the radio row is not rebuilt.
		if(!weathers.get(SELECTED_PAGE).City.equals("")){
			tv_city.setText(weathers.get(SELECTED_PAGE).City);
			refreshRgVPager();
		}
		else{
            tv_city.setText("City Name");
        }
	}

	private void refreshRgVPager() {
		rg_vp.removeAllViews();
		rbs_vp = new RadioButton[weathers.size()];

		for (int i = 0; i < weathers.size(); i++) {
			RadioButton rb = new RadioButton(context);
			// An empty state list drawable hides the stock radio circle, so only the rb_vp
			// background shows the checked state.
			rb.setButtonDrawable(new StateListDrawable());
			rb.setBackgroundResource(R.drawable.rb_vp);
			rbs_vp[i] = rb;
			rg_vp.addView(rb);
		}
		// The bounds check covers an empty list: with no weathers nothing is checked and the pager
		// is not moved.
		if (SELECTED_PAGE < rbs_vp.length && rbs_vp[SELECTED_PAGE] != null) {
			rbs_vp[SELECTED_PAGE].setChecked(true);
			vPager.setCurrentItem(SELECTED_PAGE);
		}
	}

	/** Events ***************************************************************/
	public void onClick(View p_view) {

		// refresh button click event
		if (p_view == btn_refresh) {
			// The reload runs off the UI thread, and RefreshThread swaps in a new adapter when it
			// is done.
			new RefreshThread().start();
		}
		// selected city button click event
		else if (p_view == btn_location) {
			final DialogChooseCity dialog = new DialogChooseCity(context,
					"Choose City");
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface p_dialog) {
					String _city = dialog.getSelectedCity();
					if (!dialog.getSelectedCity().equals("")) {
						// Sets the city for the page at SELECTED_PAGE. On success the pages are
						// rebuilt and the pager keeps its position.
						boolean _result = feedHandler.setSelectedCity(_city,
								SELECTED_PAGE);
						if (_result) {
							fillPages();
						}
						else{
							Toast.makeText(context, "There is no weather service at selected location", 2000).show();
						}
					}
				}
			});
            showDialog(dialog);
		}

		// remove city button click event
		else if (p_view == btn_remove) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("Remove Page");
			alert.setMessage("Do you want to remove current page ?");
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							boolean _result = feedHandler
									.removeCity(SELECTED_PAGE);
							if (_result) {								
								// Steps back one page so the index stays inside the shorter list.
								// Removing page 2 of 3 leaves 1; removing page 0 keeps 0, which
								// now shows the next city.
								if (SELECTED_PAGE != 0)
									SELECTED_PAGE--;
								fillPages();
							}
						}
					});
			alert.setNegativeButton("Cancel", null);
            showDialog(alert.create());
		}
	}


	/** View Pager Viewpager change event *************************************/
    ViewPager.OnPageChangeListener VpPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        // Keeps SELECTED_PAGE, the city label and the radio row in step with the pager.
        public void onPageSelected(int p_pos) {
            SELECTED_PAGE = p_pos;
            tv_city.setText(weathers.get(SELECTED_PAGE).City);
            rbs_vp[p_pos].setChecked(true);
        }

        public void onPageScrollStateChanged(int state) {}
    };


	// Open the contact mail on the phone
    public void openContact(){
        String _mail = getString(R.string.contact_mail);
        // The address comes from a string resource. ACTION_SENDTO with a mailto URI is handled by
        // mail apps.
        Uri uri = Uri.parse("mailto:"+_mail);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "IMeteorolog");
        startActivityForResult(intent, 0);
    }

    /***** ActivityLaunchThread ***********************************************/
    class ActivityLaunchThread extends Thread {
        /**
         * Runs on the UI thread: it finds the views and shows the progress bar.
         */
        Runnable onPreExecute = new Runnable() {
            public void run() {
                initViews();
                pBar.setVisibility(View.VISIBLE);
            }
        };
        /**
         * Posted after doInBackground returns, so it runs after onPreExecute in the UI queue and
         * sees both the views and the objects from defineObjects.
         */
        Runnable onPostExecute = new Runnable() {
            public void run() {
                pBar.setVisibility(View.INVISIBLE);
                // There are three outcomes. An inactive app shows the server's message and
                // finishes. An available update sends the user to the market and finishes.
                // Otherwise any pending message is shown and the pages are built.
                if (appController.isActive()) {
                    if (appController.isUpdated()) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("App Update Service");
                        alert.setMessage("The new version of the application is available, please make update for better service");
                        alert.setCancelable(false);
                        alert.setIcon(R.drawable.ic_warning);
                        alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_dialog, int p_which) {
                                openMarket();
                                activity.finish();
                            }
                        });
                        showDialog(alert.create());
                    } else {
                        // Messages are skipped on first run, when launchActivity opens the city
                        // dialog from firstRun instead.
                        if(!appController.isFirstRun() && appController.hasNewMessage()) {
                            showMessage(appController.getMessage(), appController.getMessageImg());
                            appController.setMessageCode(appController.getMessageCode());
                        }
                        launchActivity();
                    }
                } else {
                    showAlert("App Activate", appController.getMessage(), true);
                }
            }
        };

        @Override
        public void run() {
            runOnUiThread(onPreExecute);
            // Runs on this worker thread, so the server call and the feed load keep the UI thread
            // free.
            doInBackground();
            runOnUiThread(onPostExecute);
        }

        void doInBackground() {
            appController.connectToServer();
            defineObjects();
        }
    }

    // launch activity if connect to server and the app is still active
    private void launchActivity(){
        // firstRun only shows its dialog; the pages below are built at once from whatever
        // defineObjects loaded.
        if (appController.isFirstRun()) {
            firstRun();
        }
        bindEvents();
        setViewsProps();
    }

    // call once when the app first run after installation
    private void firstRun(){
        final DialogChooseCity dialog = new DialogChooseCity(context, "Please find your city");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface p_dialog) {
                String _city = dialog.getSelectedCity();
                if (!dialog.getSelectedCity().equals("")) {
                    boolean _result = feedHandler.setSelectedCity(_city,
                            SELECTED_PAGE);
                    if (_result) {
                        // Reloads the pages for the chosen city and also makes it the widget city.
                        new RefreshThread().start();
                        feedHandler.setWidgetCity(_city);
                    }
                    else{
                        Toast.makeText(context,
                                "There is no weather service at selected location, please try again",
                                2000).show();
                        // On failure the dialog reopens until a city with service is chosen. An
                        // empty choice ends the loop with no city set.
                        firstRun();
                    }
                }
            }
        });
        showDialog(dialog);
        // Cleared right after the dialog is requested, before the user picks, so a first run that
        // ends without a choice does not come back on the next launch.
        appController.setFirstRun(false);
    }

    private void showMessage(String p_msg, Bitmap p_img){
        // Text takes precedence. The image shows only when the message is empty, and nothing shows
        // when both are missing.
        if(!p_msg.equals(""))
            showAlert("New Notification", p_msg, false);
        else if(p_img != null){
            MessageDialog dialog = new MessageDialog(context, p_img);
            showDialog(dialog);
        }
    }

    // Open market url for google market
    public void openMarket(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.app_market_uri)));
        startActivity(intent);
    }

    public void showAlert(String p_title, String p_message, final boolean p_finishApp){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // An empty title leaves the alert without one.
        if (!p_title.equals(null) && !p_title.equals("")) {
            alert.setTitle(p_title);
        }
        alert.setMessage(p_message).setIcon(R.drawable.ic_warning).setCancelable(false)
                .setNeutralButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing leads to onDestroy, which ends the process because isFinishing
                        // is then true.
                        if(p_finishApp)
                            activity.finish();
                    }
                });
        showDialog(alert.create());
    }


	/***** RefreshThread ****************************************************/
	class RefreshThread extends Thread {

		Runnable onPreExecute = new Runnable() {
            public void run() { pBar.setVisibility(View.VISIBLE); }
		};
		/**
		 * Runs on the UI thread after doInBackground has replaced weathers and vpAdapter, so the
		 * pager gets the new adapter and returns to SELECTED_PAGE.
		 */
		Runnable onPostExecute = new Runnable() {
			public void run() {
                pBar.setVisibility(View.INVISIBLE);
				// update vPager
				vPager.setAdapter(vpAdapter);
				vPager.setCurrentItem(SELECTED_PAGE);

				// update texts
				tv_city.setText(weathers.get(SELECTED_PAGE).City);
			}
		};

		@Override
		public void run() {
			runOnUiThread(onPreExecute);
			doInBackground();
			runOnUiThread(onPostExecute);
		}

		/**
		 * Runs on the worker thread. onPostExecute reads the fields it assigns only after the UI
		 * thread takes up the posted runnable.
		 */
		void doInBackground() {
			// refresh
			weathers = feedHandler.getWeathers(true);
			vpAdapter = new ViewPagerAdapter(context, weathers);
		}
	}
}
