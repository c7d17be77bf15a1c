/*
 * Finds the device's last known position and reverse-geocodes it to a locality name. The network
 * provider is used whenever it is on, and GPS only when the network provider is off. getLocation
 * registers this object for updates, but the callbacks do nothing, so the result is only the
 * provider's cached fix, which may be null. The context comes from the Globals singleton, which
 * must hold one before construction.
 */
package com.selmetix.imeteoroloji.handler;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.selmetix.imeteoroloji.utility.Globals;
import com.selmetix.imeteoroloji.utility.LocationException;

import java.util.Locale;

public class LocationHandler implements LocationListener {
	private Globals globals;
	private Context context;
	/**
	 * In metres.
	 */
	private static final long MIN_DISTANCE_FOR_UPDATE = 1000;
	/**
	 * In milliseconds: 60000, one minute.
	 */
	private static final long MIN_UPDATE_TIME = 1000 * 60;

	public LocationHandler() {
		globals = Globals.getInstance();
		context = globals.getContext();
	}

	public Location getLocation() throws LocationException {
		Location rtn = null;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean isGpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// With both providers off, EX_PROVIDERS_DISABLED is thrown before any request.
		if (!isGpsEnabled && !isNetworkEnabled) {
			throw new LocationException(LocationException.EX_PROVIDERS_DISABLED);
		} else {
			// The network provider wins even when GPS is also on.
			if (isNetworkEnabled) {
				// Needs location permission, and a Looper on the calling thread, for the listener
				// registration.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, MIN_UPDATE_TIME,
						MIN_DISTANCE_FOR_UPDATE, this);
				if (locationManager != null) {
					rtn = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			} else {
				if (isGpsEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, MIN_UPDATE_TIME,
							MIN_DISTANCE_FOR_UPDATE, this);
					if (locationManager != null) {
						rtn = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
				}
			}
			return rtn;
		}
	}

	/**
	 * Returns the locality of the cached fix; the fix comes from getLocation, so that method's
	 * exceptions pass through.
	 */
	public String getCurrentCity() throws LocationException {
		Location loc = getLocation();
		if (loc == null) {
			// No cached fix.
			throw new LocationException(LocationException.EX_LOCATION_NOT_FOUND);
		} else {
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();
			
			// Geocoder needs network access. An empty address list makes get(0) throw, which is
			// also reported as EX_LOCATION_NOT_FOUND. getLocality may return null.
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			try {
				Address address = geocoder.getFromLocation(latitude, longitude,
						1).get(0);
				return address.getLocality();
			}catch(Exception e){
				throw new LocationException(LocationException.EX_LOCATION_NOT_FOUND);
			}
		}
	}

	/**
	 * Updates are ignored; callers see only what getLastKnownLocation returns.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
