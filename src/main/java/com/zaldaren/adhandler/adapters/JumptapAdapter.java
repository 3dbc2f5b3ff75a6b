/*
 * Builds a Jumptap banner view for the shared ad layout and reports its outcome back to that
 * layout. handle derives publisher, site and spot ids from the network config, creates the view
 * with this object as listener and posts it to the layout through the layout's handler. The SDK
 * then calls onNewAd or onNoAdFound; onAdError forwards to onNoAdFound. Each callback detaches the
 * listener, then either resets the rollover and shows the view or rolls over to the next network.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

public class JumptapAdapter extends AdHandlerAdapter implements
		JtAdViewListener {

	public JumptapAdapter(AdHandlerLayout adHandlerLayout, Adnetwork node) {
		super(adHandlerLayout, node);
	}

	public JumptapAdapter(Activity context, Adnetwork node, Handler handler) {
		super(context, node, handler);
	}

	public void handle() {
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		Activity activity = adHandlerLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// The publisher id is a fixed constant. The site id joins it and param1 with an
		// underscore, so a param1 of 7 gives the constant followed by _7. The spot id is param2 as
		// given.
		String pubId = "pa_xim_inc";
		String siteId = pubId + "_" + this.network.param1;
		String spotId = this.network.param2;
		JtAdWidgetSettings settings = JtAdWidgetSettingsFactory
				.createWidgetSettings();
		settings.setPublisherId(pubId);
		settings.setSiteId(siteId);
		settings.setSpotId(spotId);
		// Whether the SDK sends location follows the network's location switch.
		settings.setShouldSendLocation(this.network.location);
		JtAdView view;
		try {
			// Construction can throw JtException; the view is then never posted, and the layout
			// rolls over to the next network instead.
			view = new JtAdView(activity, settings);
			view.setTag("Jumptap");
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setAdViewListener(this);
			// Posted before any ad has arrived, using the four-argument ViewAdRunnable with the
			// network and true; the success path later posts the view again with only the layout
			// and view.
			adHandlerLayout.handler
					.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout,
							view, this.network, true));
		} catch (JtException e) {
			Log.e("main", "Jumptap exception ", e);
			adHandlerLayout.rollover();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	//
	// Jumptap //
	//
	// ////////////////////////////////////////////////////////////////////////////

	public void onAdError(JtAdView v, int type, int adrequest) {
		Log.d("main", "Jumptap ERROR");
		// An error takes the same path as no fill, passing the request value on as the code.
		onNoAdFound(v, adrequest);
	}

	public void onFocusChange(JtAdView v, int type, boolean isFocused) {
	}

	public void onInterstitialDismissed(JtAdView v, int type) {

	}

	public void onNewAd(JtAdView v, int type, String ad) {
		Log.d("main", "Jumptap Success");
		// Clearing the listener first stops later SDK events for this view from reaching this
		// adapter.
		v.setAdViewListener(null);
		final AdHandlerLayout adHandlerLayout = this.adHandlerLayoutReference
				.get();
		if (adHandlerLayout == null) {
			return;
		}
		// Resets the rollover, posts the view on the layout's handler and schedules its display.
		adHandlerLayout.adManager.resetRollover();
		adHandlerLayout.handler
				.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, v));
		adHandlerLayout.showThreadedDelayed();
	}

	public void onNoAdFound(JtAdView v, int code) {
		Log.d("main", "Jumptap Failed");
		v.setAdViewListener(null);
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
