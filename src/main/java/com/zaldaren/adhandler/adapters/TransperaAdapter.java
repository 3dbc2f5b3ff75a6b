/*
 * Drives Transpera video interstitials; banner handling is empty. prepareInterstitialAd
 * initialises the SDK with ids from the network config and an optional user location, then starts
 * a download. onAdDownloaded records a success and retries server errors up to three times.
 * showInterstitialAd registers an available impression with the SDK when no ad is held.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.transpera.sdk.android.videoad.ContextualInfo;
import com.transpera.sdk.android.videoad.TransperaAd;
import com.transpera.sdk.android.videoad.UserInfo;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

/**
 * Adapter for Transpera video interstitials. prepareInterstitialAd starts a download, and
 * showInterstitialAd plays it once _HasAd is set, then clears it.
 */
public class TransperaAdapter extends AdHandlerAdapter implements
		TransperaAd.Listener {
	/**
	 * Set by a successful download and cleared after ShowAd returns without throwing.
	 */
	private boolean _HasAd = false;

	/**
	 * Retries made after server errors since the last prepareInterstitialAd, which resets it to 0.
	 */
	private int _RetryCount = 0;

	public TransperaAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public TransperaAdapter(Activity context, Adnetwork node, Handler handler) {
		super(context, node, handler);
	}

	public void handle() {
	}

	public void onAdDownloaded(final int result) {
		// Called back by the SDK to tell us if an ad was acquired
		if (result == 1) {
			_HasAd = true;
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		} else if (result == 500) {
			// ServerError
			if (_RetryCount >= 3) {
				Log.d("main", "Ad Failed. RetryCount = " + _RetryCount);
			} else {
				_RetryCount++;
				loadAd();
			}
		} else if (result == 204) {
			Log.d("main", "Ad Failed.\n"
					+ "There are no ads available on the server, just retry later");
		}

	}

	private void loadAd() {
		// A download needs the activity; if it has been collected, nothing is requested and no
		// callback follows. Any SDK exception is logged and ends the flow.
		final Activity activity = this.activityReference.get();
		if (activity == null) {
			return;
		}
		try {
			TransperaAd.DownloadAd(activity, this, TransperaAd.Placement.Default);
		} catch (Exception e) {
			Log.d("main", "Ad Failed.\n" + Log.getStackTraceString(e));
		}
	}

	@Override
	public void prepareInterstitialAd() {
		final Activity activity = this.activityReference.get();
		if (activity == null) {
			return;
		}
		Log.d("main", "Transpera download starts");
		try {
			// param2 must parse as an integer, while param1 is passed as a string together with a
			// fixed ad URL. A non-numeric param2 leaves the SDK uninitialised and starts no
			// download.
			ContextualInfo info = new ContextualInfo(Integer.parseInt(network.param2),
					network.param1, "http://android-sdk.transpera.com/tap/ad/Ad");
			// Tags the contextual info with the game category.
			info.category.add("game");
			TransperaAd.Initialize(activity, info);
		} catch (NumberFormatException e) {
			Log.e("main", "Transpera pid parameter is not parsed correctly", e);
			return;
		}
		// Update user information
		UserInfo userInfo = new UserInfo();
		if (network.location) {
			LocationUtil.init(activity);
			// if location is not provided we do not provide it
			Location location = LocationUtil.getCurrentLocation();
			if (location != null) {
				userInfo.latitude = location.getLatitude();
				userInfo.longitude = location.getLongitude();
			}
		}
		// Sent even when location is off or unknown, with latitude and longitude left unset in
		// that case.
		TransperaAd.UpdateUserInfo(userInfo);
		// Start (or restart) the ad downloading flow
		_RetryCount = 0;
		loadAd();
	}

	@Override
	public void showInterstitialAd() {
		Activity activity = this.activityReference.get();
		if (activity == null) {
			return;
		}
		if (!_HasAd) {
			// Without a downloaded ad, only an available impression is registered and nothing is
			// shown.
			TransperaAd.RegisterAvailableImpression(activity);
		} else {
			try {
				// _HasAd is cleared only if ShowAd does not throw, so after a failed show the flag
				// stays true.
				TransperaAd.ShowAd(activity, 0xBEEF);
				_HasAd = false;
			} catch (Exception e) {
				Log.d("transpera", "Ad Failed.\n" + Log.getStackTraceString(e));
			}
		}
	}

}
