/*
 * Uses the Pontiflex SDK only for full-screen offer screens; the banner methods are empty.
 * prepareInterstitialAd creates an IAdManager from the activity's application, sets it to ad-hoc
 * registration with no registration required, and signals readiness on the handler.
 * showInterstitialAd then opens either the registration screen or the multi-offer screen.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.pontiflex.mobile.sdk.AdManagerFactory;
import com.pontiflex.mobile.sdk.IAdManager;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

public class PontiflexAdapter extends AdHandlerAdapter {

	public PontiflexAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public PontiflexAdapter(Activity context, Adnetwork node, Handler handler) {
		super(context, node, handler);
	}

	/**
	 * No banner is requested for this network.
	 */
	public void handle() {
	}

	// /////////////////////////////////////////////////////////////////////////////
	//
	// Pontiflex //
	//
	// ////////////////////////////////////////////////////////////////////////////

	public void onReceiveAd() {
	}

	public void onFailedToReceiveAd() {
	}

	// /////////////////////////////////////////////////////////////////////////////
	//
	// Interstitial //
	//
	// ////////////////////////////////////////////////////////////////////////////

	private static IAdManager adManager;

	@Override
	public void prepareInterstitialAd() {
		final Activity activity = this.activityReference.get();
		if (activity == null) {
			return;
		}
		// Kept in a static field, so all instances share the manager from the latest prepare call.
		adManager = AdManagerFactory
				.createInstance(activity.getApplication());
		adManager.setRegistrationRequired(false);
		adManager
				.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAdHoc);
		// Message 1 on the handler given at construction tells its owner the interstitial can be
		// shown; with a null handler no signal is sent.
		if (this.handler != null) {
			this.handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void showInterstitialAd() {
		try {
			// Opens the registration screen only when no valid registration data exists and
			// AdHandlerData asks for registration first; otherwise it opens the offers. Any
			// exception is logged and nothing is shown.
			if (!adManager.hasValidRegistrationData()
					&& AdHandlerData
							.isPontiflexRegistrationFirst()) {
				adManager.startRegistrationActivity();
			} else {
				adManager.startMultiOfferActivity();
			}
		} catch (Exception e) {
			Log.e("main", "Pontiflex form is not shown.", e);
		}
	}

}
