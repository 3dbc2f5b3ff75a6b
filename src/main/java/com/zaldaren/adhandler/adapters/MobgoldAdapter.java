/*
 * Places a MobGold banner in the shared ad layout. handle sets the SDK's publisher id from param1,
 * creates a full-width banner 90 high on the layout's activity and passes it straight to
 * onReceiveAd. onReceiveAd resets the rollover and posts the view to the layout for display.
 * onFailedToReceiveAd rolls the layout over to the next network, but nothing in this file calls
 * it.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.sdk.mobgold.MobManager;
import com.android.sdk.mobgold.MobRequest;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

public class MobgoldAdapter extends AdHandlerAdapter {

	/**
	 * The latest banner made by handle; each call replaces it.
	 */
	private MobRequest banner;

	public MobgoldAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public MobgoldAdapter(Activity context, Adnetwork node, Handler handler) {
		super(context, node, handler);
	}

	public void handle() {
		// Set before the layout lookup, so the publisher id is updated even when the layout is
		// gone.
		MobManager.setPubId(this.network.param1);
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		this.banner = new MobRequest(activity);
		this.banner.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 90));
		this.banner.setVisibility(View.VISIBLE);
		// No SDK callback is awaited: the new banner is treated as received straight away.
		onReceiveAd(this.banner);
	}

	public void onReceiveAd(MobRequest adView) {
		Log.d("main", "MobGold success ");
		adView.setVisibility(View.VISIBLE);
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		// Rollover is reset through the static AdHandlerData.admanager.
		AdHandlerData.admanager.resetRollover();
		adHandlerLayout.handler
				.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout,
						adView));
		adHandlerLayout.showThreadedDelayed();
	}

	public void onFailedToReceiveAd(MobRequest adView) {
		Log.d("main", "MobGold failure");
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
