/*
 * Requests Millennial Media banners for the shared ad layout and full-screen interstitials for an
 * activity, with this object as the SDK listener in both cases. A banner view is added to the
 * layout at once and then asked for an ad. An interstitial view is kept in a field by
 * prepareInterstitialAd and displayed later by showInterstitialAd. The callbacks tell the two
 * cases apart by whether adHandlerLayoutReference is null: without a layout they report
 * interstitialReady or interstitialFailed, and with one they show the banner or roll over. Each
 * callback clears the listener so a view reports only once.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.millennialmedia.android.MMAdView;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

import java.util.Hashtable;

public class MMediaAdapter extends AdHandlerAdapter implements
		MMAdView.MMAdListener {

	public MMediaAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public MMediaAdapter(Activity context, Adnetwork node, Handler handler) {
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
		try {
			// Custom request parameters: the network keywords, plus height 320 and width 50 as
			// strings.
			Hashtable<String, String> custom = new Hashtable<String, String>();
			custom.put("keywords", this.network.keywords);
			custom.put("height", Integer.toString(320));
			custom.put("width", Integer.toString(50));
			// The view is built from the layout's own context, cast to Activity, with param1, the
			// banner placement name, -1 and the inherited test flag. An IllegalArgumentException
			// anywhere in this block leads to rollover.
			MMAdView adview = new MMAdView((Activity) adHandlerLayout.getContext(),
					this.network.param1, "MMBannerAdTop",
					-1, this.test, custom);

			// Added to the layout before the ad call, so the view is already in the hierarchy when
			// the SDK answers.
			adHandlerLayout.addView(adview);
			adview.setListener(this);
			// When location is enabled, LocationUtil is initialised with the activity before its
			// current location is passed to the view.
			if (this.network.location) {
				LocationUtil.init(activity);
				adview.updateUserLocation(LocationUtil.getCurrentLocation());
			}
			adview.callForAd();
			adview.setHorizontalScrollBarEnabled(false);
			adview.setVerticalScrollBarEnabled(false);
		} catch (IllegalArgumentException e) {
			adHandlerLayout.rollover();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	//
	// Millennial //
	//
	// ////////////////////////////////////////////////////////////////////////////

	public void MMAdClickedToNewBrowser(MMAdView adview) {
		Log.i("main", "Millennial Ad clicked, new browser launched");
	}

	public void MMAdClickedToOverlay(MMAdView adview) {
		Log.i("main", "Millennial Ad Clicked to overlay");

	}

	/**
	 * Clears the listener first, so this view reports no further events here.
	 */
	public void MMAdFailed(MMAdView adview) {
		Log.i("main", "Millennial Ad View Failed");
		adview.setListener(null);
		if (this.adHandlerLayoutReference == null) {
			// An interstitial adapter has no layout.
			interstitialFailed();
			return;
		}
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		// With a layout present, failure moves on to the next network.
		adHandlerLayout.rollover();

	}

	public void MMAdOverlayLaunched(MMAdView adview) {
		Log.i("main", "Millennial Ad Overlay Launched");

	}

	public void MMAdReturned(MMAdView adview) {
		Log.i("main", "Millennial Ad View Failed");
		adview.setListener(null);
		// Made visible before it is handed over. With no layout, the ad is an interstitial and is
		// only reported ready, to be shown later by showInterstitialAd.
		adview.setVisibility(View.VISIBLE);
		if (this.adHandlerLayoutReference == null) {
			interstitialReady();
			return;
		}
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		// Rollover is reset through the static AdHandlerData.admanager rather than the layout's
		// own adManager field.
		AdHandlerData.admanager.resetRollover();
		adHandlerLayout.handler
				.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout,
						adview));
		adHandlerLayout.showThreadedDelayed();
	}

	// /////////////////////////////////////////////////////////////////////////////
	//
	// Interstitial //
	//
	// ////////////////////////////////////////////////////////////////////////////

	private MMAdView interstitial;

	@Override
	public void prepareInterstitialAd() {
		// Nothing is prepared while the static ad manager is unset.
		if (AdHandlerData.admanager == null) {
			return;
		}
		Activity activity = this.activityReference.get();
		try {
			Hashtable<String, String> custom = new Hashtable<String, String>();
			// Full-screen placement with an empty custom table; the view is kept in the field so
			// showInterstitialAd can display it.
			interstitial = new MMAdView(activity, this.network.param1, "MMFullScreenAd", -1,
					this.test, custom);
			interstitial.setListener(this);
			if (this.network.location) {
				LocationUtil.init(activity);
				interstitial.updateUserLocation(LocationUtil.getCurrentLocation());
			}
			interstitial.callForAd();
		} catch (IllegalArgumentException e) {
			// A rejected argument is reported as an interstitial failure instead of being thrown.
			Log.e("main", "Millennial interstitial not prepared", e);
			interstitialFailed();
		}
	}

	@Override
	public void showInterstitialAd() {
		// Does nothing unless prepareInterstitialAd has created a view.
		if (interstitial != null) {
			interstitial.display();
		}
	}

}
