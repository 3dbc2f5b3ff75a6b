/*
 * Keeps a LocationManager set up by init and picks the newest last known fix among the enabled
 * providers. Before init, it gives null.
 */
package com.zaldaren.adhandler.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the adapters the device's last known location.
 */
public class LocationUtil {
	private static LocationManager locationManager;

	public static void init(Activity activity) {
		// Taken through the application context, so the static field does not tie the manager to
		// this Activity.
		locationManager = (LocationManager) activity.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The newest last known location of the enabled providers, or null when there is none or the
	 * app may not read it.
	 */
	public static Location getCurrentLocation() {
		if (locationManager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				// Fix times are compared, so a fix at 1000 beats one at 900. Providers with no fix
				// are skipped.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// If location permission is missing, the result is null, not a partial one.
			return null;
		}
		return best;
	}
}
