/*
 * Shows a title-less About dialog whose version label is filled from the AppController singleton
 * and which closes itself when its close button is pressed.
 */
package com.selmetix.imeteoroloji.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selmetix.imeteoroloji.R;
import com.selmetix.imeteoroloji.utility.AppController;

public class DialogAbout extends Dialog {

	public DialogAbout(Context p_context) {
		super(p_context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_dialog_about);
		
		String _ver = AppController.getInstance().getVersion();
		((TextView) findViewById(R.id.tv_version)).setText("Version : " + _ver);
		((Button)findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Dismiss rather than cancel, so any cancel listener set on this dialog is not
				// run.
				dismiss();
			}
		});
	}

}
