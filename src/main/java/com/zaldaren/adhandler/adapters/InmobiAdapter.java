/*
 * Fetches a banner from the InMobi SDK for the shared ad layout and hands the result back to that
 * layout. handle looks up the layout and its activity through weak references, arms the
 * handleNotification flag and asks the SDK for an ad view with this object as delegate. The SDK
 * then calls adRequestCompleted or adRequestFailed, and reads the targeting getters further down.
 * The flag lets only the first outcome after each handle call take effect. Success resets the
 * rollover and posts the view for display, while failure moves the layout on to the next network
 * through rollover.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.inmobi.androidsdk.EducationType;
import com.inmobi.androidsdk.EthnicityType;
import com.inmobi.androidsdk.GenderType;
import com.inmobi.androidsdk.InMobiAdDelegate;
import com.inmobi.androidsdk.impl.InMobiAdView;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

import java.util.Date;

public class InmobiAdapter extends AdHandlerAdapter implements
		InMobiAdDelegate {

	/**
	 * Set by handle and cleared by whichever callback runs first, so repeated SDK notifications
	 * for one request are dropped.
	 */
	private boolean handleNotification = false;

	/**
	 * Passed unchanged as the ad unit argument of requestAdUnitWithDelegate; being public, it can
	 * be changed before handle runs.
	 */
	public int adUnit = 9;

	public InmobiAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public InmobiAdapter(Activity context, Adnetwork node, Handler handler) {
		super(context, node, handler);
	}

	@Override
	public void handle() {
		// Layout and activity are held weakly; if either has been collected, no request is made
		// and the flag stays false, so any stray callback is ignored.
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		final Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// Armed before the request, so a callback that arrives while loadNewAd runs is still
		// handled.
		handleNotification = true;
		Log.d("main", "REQUESTING INMOBI ");
		Context context = activity.getApplicationContext();
		InMobiAdView adView = InMobiAdView.requestAdUnitWithDelegate(context, this,
				activity, adUnit);
		adView.loadNewAd();

	}

	/******************************************************************************/

	public void adRequestCompleted(InMobiAdView adView) {
		// If handleNotification is false, any further callbacks are ignored
		if (!handleNotification) {
			return;
		}
		Log.d("main", "Inmobi Received");
		this.handleNotification = false;
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		// Clears the rollover state, then posts the view to the layout's handler so it is added on
		// that handler's thread; showThreadedDelayed schedules the display.
		adHandlerLayout.adManager.resetRollover();
		adHandlerLayout.handler
				.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout,
						adView));
		adHandlerLayout.showThreadedDelayed();
		// Detaches this delegate once the ad has been handed over.
		adView.stopReceivingNotifications();
	}

	public void adRequestFailed(InMobiAdView adView) {
		if (!handleNotification) {
			return;
		}
		// Flag and notifications are cleared even when the layout is gone, so later callbacks for
		// this request do nothing.
		handleNotification = false;
		Log.d("main", "Inmobi failed ");
		adView.stopReceivingNotifications();
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		// Lets the layout try the next configured network.
		adHandlerLayout.rollover();
	}

	/******************************************************************************/

	public String siteId() {
		// The site id is the network's first parameter.
		return network.param1;
	}

	public boolean isLocationInquiryAllowed() {
		// Location lookup follows the per-network location switch.
		return network.location;
	}

	public boolean testMode() {
		return test;
	}

	/**
	 * No targeting data is supplied: from here on the getters return null, -1 or the SDK's None
	 * values. The exceptions are keywords, which come from the network config, and dateOfBirth,
	 * which is the current time.
	 */
	public boolean isPublisherProvidingLocation() {
		return false;
	}

	public Location currentLocation() {
		return null;
	}

	public String postalCode() {
		return null;
	}

	public String areaCode() {
		return null;
	}

	public Date dateOfBirth() {
		return new Date();
	}

	public GenderType gender() {
		return GenderType.G_None;
	}

	public String keywords() {
		return this.network.keywords;
	}

	public String searchString() {
		return null;
	}

	public int income() {
		return -1;
	}

	public EducationType education() {
		return EducationType.Edu_None;
	}

	public EthnicityType ethnicity() {
		return EthnicityType.Eth_None;
	}

	public int age() {
		return -1;
	}

	public String interests() {
		return null;
	}

	/******************************************************************************/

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
