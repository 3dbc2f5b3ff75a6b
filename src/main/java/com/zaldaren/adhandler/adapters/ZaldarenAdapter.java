/*
 * Serves the network's own banners: handle builds an AdLayout for param1 and passes its one
 * outcome to bannerReceived or bannerFailed. Interstitials are not offered, and both interstitial
 * methods have empty bodies.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.dhandler.AdLayout;

/**
 * Adapter for Zaldaren's own banners.
 */
public class ZaldarenAdapter extends AdHandlerAdapter implements AdLayout.AdListener {

	public ZaldarenAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public ZaldarenAdapter(Activity context, Adnetwork node, Handler handler) {
		super(context, node, handler);
	}

	public void handle() {
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		// A collected layout or Activity ends the attempt with no outcome reported.
		if (adHandlerLayout == null) {
			return;
		}
		final Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		AdLayout adLayout = new AdLayout(activity, this.network.param1);
		adLayout.setAdListener(this);
		// The outcome arrives later, in onAdLoaded or onAdFailed.
		adLayout.loadAd();
	}

	public void onAdLoaded(AdLayout adView) {
		Log.d("main", "Zaldaren success");
		// The listener is cleared so this view reports only one outcome.
		adView.setAdListener(null);
		bannerReceived(adView);
	}

	public void onAdFailed(AdLayout adView) {
		Log.d("main", "Zaldaren failure");
		adView.setAdListener(null);
		bannerFailed();
	}

	/**
	 * Empty, so a prepare request through this adapter never calls interstitialReady or
	 * interstitialFailed.
	 */
	@Override
	public void prepareInterstitialAd() {
	}

	@Override
	public void showInterstitialAd() {
	}

}
