/*
 * Requests a Smaato banner for the shared ad layout. handle configures a SOMABanner with ids and
 * keywords from the network config, an optional location and the colors from AdHandlerData. It
 * then registers this object as listener and starts a fetch on another thread, with auto refresh
 * off. onReceiveAd resets the rollover and posts the banner to the layout for display, while
 * onFailedToReceiveAd rolls over to the next network. Both callbacks clear the listener so a
 * banner reports only once.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.smaato.SOMA.SOMABanner;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

public class SmaatoAdapter extends AdHandlerAdapter implements
		SOMABanner.AdListener {

	public SmaatoAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public SmaatoAdapter(Activity context, Adnetwork node, Handler handler) {
		super(context, node, handler);
	}

	public void handle() {
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		final Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		SOMABanner smaatoBanner = new SOMABanner(activity);
		try {
			// param1 and param2 become the publisher and ad ids. If the SDK rejects a value, the
			// layout rolls over and no fetch starts.
			smaatoBanner.setPubID(this.network.param1);
			smaatoBanner.setAdID(this.network.param2);
			smaatoBanner.setKeywordSearch(this.network.keywords);
		} catch (IllegalArgumentException e) {
			Log.e("main", "Smaato exception", e);
			adHandlerLayout.rollover();
			return;
		}
		// Default location is turned off, so a location is set only below, when the config allows
		// it and a fix exists.
		smaatoBanner.setDefaultLocation(false);
		// if we pass location we set it
		if (this.network.location) {
			LocationUtil.init(activity);
			// if location is not provided we do not provide it
			Location location = LocationUtil.getCurrentLocation();
			if (location != null) {
				smaatoBanner.setLocation(location.getLatitude(),
						location.getLongitude());
			}
		}
		smaatoBanner.setKeywordSearch(this.network.keywords);
		Log.e("main", "Smaato starts");
		// Banner background and font colors come from AdHandlerData.
		smaatoBanner.setSOMABackgroundColor(AdHandlerData.getBackgroundColor());
		smaatoBanner.setFontColor(AdHandlerData.getTextColor());
		smaatoBanner.setListener(this);
		// Marked focused and visible, and with auto refresh off each handle call makes a single
		// request.
		smaatoBanner.onWindowFocusChanged(true);
		smaatoBanner.setVisibility(View.VISIBLE);
		smaatoBanner.setAutoRefresh(false);
		// The fetch runs off the calling thread; its outcome arrives through the listener methods
		// below.
		smaatoBanner.fetchDrawableOnThread();
	}

	// /////////////////////////////////////////////////////////////////////////////
	//
	// Smaato //
	//
	// ////////////////////////////////////////////////////////////////////////////

	public void onReceiveAd(SOMABanner adView) {
		Log.d("main", "Smaato success");
		// Clears the listener first, so this banner reports no further events here.
		adView.setListener(null);
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		// Resets the rollover, posts the banner on the layout's handler and schedules its display.
		adHandlerLayout.adManager.resetRollover();
		adHandlerLayout.handler
				.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout,
						adView));
		adHandlerLayout.showThreadedDelayed();
	}

	public void onFailedToReceiveAd(SOMABanner adView) {
		Log.d("main", "Smaato failure");
		adView.setListener(null);
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		// Lets the layout try the next configured network.
		adHandlerLayout.rollover();
	}

	// /////////////////////////////////////////////////////////////////////////////
	//
	// Interstitial //
	//
	// ////////////////////////////////////////////////////////////////////////////

	@Override
	public void prepareInterstitialAd() {
	}

	/**
	 * Interstitials are not supported here; this method and prepareInterstitialAd are empty.
	 */
	@Override
	public void showInterstitialAd() {
	}

}
