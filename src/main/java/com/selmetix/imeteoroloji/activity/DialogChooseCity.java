/*
 * Lets the user pick a city name, either by typing a search that fills a suggestion list or by
 * asking LocationHandler for the current city. Each edit to the search box restarts a 500 ms
 * delayed message on the Handler h, which passes the text to AutoCompleteHandler and shows the
 * returned names in the list. Tapping a suggestion or OK stores the choice in _selectedCity and
 * cancels the dialog, while the cancel button only dismisses it. getSelectedCity returns the
 * stored choice, or an empty string if none was made.
 */
package com.selmetix.imeteoroloji.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetix.imeteoroloji.R;
import com.selmetix.imeteoroloji.handler.AutoCompleteHandler;
import com.selmetix.imeteoroloji.handler.LocationHandler;
import com.selmetix.imeteoroloji.utility.LocationException;

import java.util.List;

public class DialogChooseCity extends Dialog implements TextWatcher {
	/**
	 * Milliseconds to wait after the last keystroke before suggestions are looked up.
	 */
	private final int AUTOCOMPLETE_DELAY = 500;
	/**
	 * Holds the names behind the current list adapter, so a tapped position indexes the same list
	 * that is on screen.
	 */
	private List<String> cityList;
	private ListView listView;
	private EditText et_search;
	private Button btn_cancel,btn_ok,btn_findLocation;
	/**
	 * The GPS settings alert, kept so cancel() can close it along with this dialog; stays null
	 * until that alert is first shown.
	 */
	private AlertDialog openDialog;
	private Context context;
	private LocationHandler locationHandler;
	private String _selectedCity = new String("");
	
	public String getSelectedCity(){
		return _selectedCity;
	}
	
	public DialogChooseCity(Context p_context, String p_title) {
		super(p_context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_dialog_choose_city);
						
		context = p_context;						
		locationHandler = new LocationHandler();
		
		((TextView)findViewById(R.id.tv_title)).setText(p_title);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// OK starts disabled and is turned on only after Find location fills in a city; any later
		// typing disables it again.
		btn_ok.setEnabled(false);
		btn_findLocation = (Button) findViewById(R.id.btn_findLocation);
		
		listView = (ListView) findViewById(R.id.listView);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(this);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Takes whatever is in the search box, which here is the city from Find location,
				// since typing would have disabled OK.
				_selectedCity = et_search.getText().toString();
				// cancel() rather than dismiss(), so an open GPS alert is closed too.
				cancel();
			}
		});
		
		btn_findLocation.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					String _city = locationHandler.getCurrentCity();
					if(_city != null && !_city.equals("")){
						et_search.setText(_city);
						// Must come after setText: setting the text fires afterTextChanged, which
						// disables OK, so enabling first would be undone.
						btn_ok.setEnabled(true);
					}
				}
				catch(LocationException ex){
					// Any type other than no location found is treated as GPS being off.
					if(ex.getType() == LocationException.EX_LOCATION_NOT_FOUND){						
						Toast.makeText(context, "Location could not found, please search manually", 2000).show();
					}
					else{
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
					    alert.setTitle("GPS Settings");
					    alert.setMessage("GPS is not enabled. Please go to settings to enable.");
					    alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {			    	
					        public void onClick(DialogInterface p_dialog, int p_which) {
					            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					            context.startActivity(intent);
					        }
					    });
					    alert.setNegativeButton("Cancel", null);	    
					    openDialog = alert.show();
					}										
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> p_parent, View p_view,
					int p_pos, long p_rowId) {
				// p_pos indexes cityList because the adapter shown was built from that same list
				// in h.
				_selectedCity = cityList.get(p_pos);	
				cancel();
			}
		});
	}

	@Override
	public void cancel() {
		super.cancel();
		if(openDialog != null)
		{
			openDialog.dismiss();
		}
	}
	
	// Releases the location updates that Find location asked for once the dialog closes.
	@Override
	protected void onStop() {
		super.onStop();
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationHandler);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		btn_ok.setEnabled(false);
		String _searchTxt = s.toString();

		Message msg = new Message();
		msg.obj = _searchTxt;
		// Every message sent here has what 0, so this drops a search still waiting; typing "Ank"
		// then "Anka" within 500 ms looks up only "Anka".
		h.removeMessages(0);		
		h.sendMessageDelayed(msg, AUTOCOMPLETE_DELAY);						
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {				
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Created during dialog construction with the default constructor, so lookups run on the
	 * looper of the thread that built the dialog.
	 */
	Handler h = new Handler(){
		public void handleMessage(android.os.Message p_msg) {
			List<String> _cities = AutoCompleteHandler.perform((String)p_msg.obj);
			// A null result keeps the previous suggestions on screen, and the list they come from.
			if(_cities!=null){
				cityList = _cities;
				listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cityList));
			}			
		}
	};
	
}
