/*
 * Adds an advertisement to a given layout, choosing by the ads type that AppController last read
 * from the server. The choice is either the downloaded banner image with a click-through or a
 * com.google.ads AdView. Every field is filled in declaration order when the object is built, so
 * globals must come before context and appController. A later connectToServer call does not change
 * the type of an instance that already exists.
 */
package com.selmetix.imeteoroloji.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.selmetix.imeteoroloji.R;

public class AdvertiseManager {
	public static final int TYPE_SERVER = 0;
	public static final int TYPE_ADMOB = 1;
	
	private Globals globals = Globals.getInstance();
	private Context context = globals.getContext();
	private AppController appController = globals.getAppController();
	
	private int _adsType = appController.getAdsType();
	private String _admobPublisherID = context.getString(R.string.admob_publisher_id);
	
	
	/**
	 * p_layout must be a LinearLayout or the cast throws; a type other than the two constants adds
	 * nothing.
	 */
	public void loadAdvertise(final Activity p_activity, View p_layout, AdSize p_size) {
		LinearLayout lay = (LinearLayout)p_layout;
		if (_adsType == TYPE_SERVER) {
			BitmapDrawable d = new BitmapDrawable(appController.getAdsImg());
			ImageView img = new ImageView(context);
			img.setImageDrawable(d);
			lay.addView(img);
			lay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View p_view){
					// The listener is set on the whole layout, and it opens the ads URL in a
					// viewer only when that URL is non-empty.
					if (!appController.getAdsUrl().equals(""))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(appController.getAdsUrl()));
						p_activity.startActivityForResult(intent, 0);
					}
				}
			});
		} else if (_adsType == TYPE_ADMOB) {
				AdView adView = new AdView(p_activity, p_size, _admobPublisherID);
                lay.addView(adView);
                AdRequest adRequest = new AdRequest();
                adView.loadAd(adRequest);
	    }
    }     
}
