/*
 * Connects Greystripe's banner and fullscreen classes to the adapter base. handle builds a banner
 * for the network's param1 and reports its one outcome through bannerReceived or bannerFailed.
 * prepareInterstitialAd fetches a fullscreen ad and reports ready or failed through
 * interstitialReady or interstitialFailed; showInterstitialAd displays it later. The layout
 * constructor serves banners, and the Activity and Handler constructor serves interstitials.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.greystripe.android.sdk.BannerView;
import com.greystripe.android.sdk.FullscreenAd;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

/**
 * Adapter for Greystripe banners and interstitials.
 */
public class GreystripeAdapter extends AdHandlerAdapter implements BannerView.Listener,
		FullscreenAd.Listener {

	/**
	 * Kept from prepareInterstitialAd until showInterstitialAd. It stays null if prepare found no
	 * live Activity.
	 */
	private FullscreenAd interstitial;

	public GreystripeAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public GreystripeAdapter(Activity context, Adnetwork node, Handler handler) {
		super(context, node, handler);
	}

	public void handle() {
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		// The layout or its Activity may already be collected. Returning here reports neither
		// bannerReceived nor bannerFailed.
		if (adHandlerLayout == null) {
			return;
		}
		final Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// param1 of the configuration entry is passed to Greystripe as the banner's id.
		BannerView banner = new BannerView(activity, this.network.param1);
		banner.setListener(this);
		// The result arrives later, in onReceivedAd or onFailedToReceiveAd.
		banner.refresh();
	}

	public void onReceivedAd(BannerView banner) {
		Log.d("main", "Greystripe success");
		// The listener is cleared so this banner reports only one outcome.
		banner.setListener(null);
		bannerReceived(banner);
	}

	public void onFailedToReceiveAd(BannerView banner) {
		Log.d("main", "Greystripe failure");
		banner.setListener(null);
		bannerFailed();
	}

	// /////////////////////////////////////////////////////////////////////////////
	//
	// Interstitial //
	//
	// ////////////////////////////////////////////////////////////////////////////

	@Override
	public void prepareInterstitialAd() {
		final Activity activity = this.activityReference.get();
		if (activity == null) {
			// Returning without a fetch means neither interstitialReady nor interstitialFailed is
			// called.
			return;
		}
		interstitial = new FullscreenAd(activity, this.network.param1);
		interstitial.setListener(this);
		interstitial.fetch();
	}

	@Override
	public void showInterstitialAd() {
		// Before prepareInterstitialAd has created an ad, showing does nothing.
		if (interstitial != null) {
			interstitial.display();
		}
	}

	public void onAdReady(FullscreenAd ad) {
		Log.d("main", "Greystripe interstitial ready");
		// Cleared as for banners, so a later event from this ad reaches no callback.
		ad.setListener(null);
		interstitialReady();
	}

	public void onAdFailed(FullscreenAd ad) {
		Log.d("main", "Greystripe interstitial failed");
		ad.setListener(null);
		interstitialFailed();
	}
}
