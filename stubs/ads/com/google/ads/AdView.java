// Stand-in for the AdMob SDK's banner view (an ad service, not rebuilt here): it takes the calls
// AdvertiseManager makes and shows an empty view; no ad is requested.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * The size and ad unit id are dropped here; the AdMob view uses both when it loads an ad.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
