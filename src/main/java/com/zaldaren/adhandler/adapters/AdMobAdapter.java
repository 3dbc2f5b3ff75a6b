/*
 * Wraps the AdMob SDK for banner and interstitial ads, using the network's param1 as the AdMob id.
 * For banners, handle builds an AdView, and simpleListener either rolls the layout over to the
 * next network or shows the view and resets the rollover. For interstitials, prepareInterstitialAd
 * loads an InterstitialAd whose listener reports to the handler through interstitialReady or
 * interstitialFailed, after which showInterstitialAd can display it.
 */
package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.util.LocationUtil;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Specific adapter for AdMob.
 *
 */
public class AdMobAdapter extends AdHandlerAdapter{
    /**
     * AdMob interstitial, if available
     */
    InterstitialAd mInterstitial;

    public AdMobAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
        super(adHandlerLayout, network);
    }

    /**
     * Used by the interstitial factory; no layout reference is kept, and load results go to the
     * handler.
     */
    public AdMobAdapter(Activity activity, Adnetwork network, Handler h) {
        super(activity,network, h);
    }

    @Override
    public void handle() {
        AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
        if(adHandlerLayout == null) {
        	Log.d("main","AdMob adHandlerLayout null");
            return;
        }
        Activity activity = adHandlerLayout.activityReference.get(); // Pull activity from adHandlerLayout.
        if(activity == null) {
        	Log.d("main","AdMob activity null");
            return;
        }
        AdView adView;
        try {
            // Any exception while building or loading the request rolls the layout over to the
            // next network, the same as a failed load.
            adView = new AdView(activity, AdSize.BANNER, network.param1);
            adView.setAdListener(simpleListener); // Callbacks drive rollover and display.
            AdRequest request = new AdRequest();
            request.setTesting(test); // Test mode as set by the configuration.
            // Banner entries always carry a keywords string. The split does not trim, so
            // "news,sport" gives {news, sport}, but "a, b" keeps the leading space in " b".
            if (!network.keywords.equals("")) {
              request.setKeywords(new HashSet<String>(Arrays.asList(network.keywords.split(","))));
            }
            // LocationUtil is initialized with this activity before the current location is read.
            if (network.location) {
              LocationUtil.init(activity);
              request.setLocation(LocationUtil.getCurrentLocation());
            }
            adView.loadAd(request);// Finally load up the ad.
        } catch (IllegalArgumentException e) {
            adHandlerLayout.rollover();
        } catch (Exception e) {
            adHandlerLayout.rollover();
        }
    }
    @Override
	public void prepareInterstitialAd() {
    	if (AdHandlerData.admanager == null) {
          return;
        }
        // The activity may be null here and is passed to InterstitialAd as is.
        Activity activity = activityReference.get();

    	// Only IllegalArgumentException becomes a failure report; any other exception reaches the
    	// caller.
    	try {
    	  mInterstitial = new InterstitialAd(activity, network.param1);
          mInterstitial.setAdListener(interstitialListener); // Callbacks report load results to the handler.
          AdRequest request = new AdRequest();
          request.setTesting(test); // Test mode as set by the configuration.
          // Interstitial entries carry no keywords.
          if (network.keywords != null && !network.keywords.equals("")) {
            request.setKeywords(new HashSet<String>(Arrays.asList(network.keywords.split(","))));
          }
          if (network.location) {
            LocationUtil.init(activity);
            request.setLocation(LocationUtil.getCurrentLocation());
          }
          mInterstitial.loadAd(request);// Finally load up the ad.
        } catch (IllegalArgumentException e) {
          interstitialFailed();
        }
	}
    
    @Override
	public void showInterstitialAd() {
		// mInterstitial is set only after prepareInterstitialAd has constructed it, so otherwise
		// nothing is shown.
		if (mInterstitial != null) { 
		  mInterstitial.show();
		}
	}

    private AdListener simpleListener = new AdListener() {// Callback methods.
        @Override
        public void onDismissScreen(Ad ad) {
        }

        @Override
        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {// Fail.
        	Log.d("main","AdMob failure");
            // Detaching the listener stops this AdView from reporting again once the layout has
            // moved on to the next network.
            ad.setAdListener(null);
            AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
            if(adHandlerLayout == null) {
                return;
            }
            adHandlerLayout.rollover();
        }

        @Override
        public void onLeaveApplication(Ad ad) {
        }

        @Override
        public void onPresentScreen(Ad ad) {
        }

        @Override
        public void onReceiveAd(Ad ad) {// Successfully receive ad.
        	Log.d("main","AdMob success");
            // The cast holds because simpleListener is attached only to the AdView built in
            // handle.
            AdView adView = (AdView) ad;
            
            AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
            if(adHandlerLayout == null) {
                return;
            }

            // Same steps as bannerReceived: the rollover restarts from the first network (rotated
            // when rotation is on), the view is shown on the layout's handler, and the next
            // request is scheduled.
            adHandlerLayout.adManager.resetRollover();
            adHandlerLayout.handler.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, adView));
            adHandlerLayout.showThreadedDelayed();
        }
    };
    
    private AdListener interstitialListener = new AdListener() {// Callback methods.
        @Override
        public void onDismissScreen(Ad ad) {
        }

        @Override
        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {// Fail.
        	Log.d("main","INTER FAILED");
            // Clearing the listener means each load reports only once; interstitialFailed then
            // prepares the next interstitial network and sends message 0.
            ad.setAdListener(null);
            interstitialFailed();
        }

        @Override
        public void onLeaveApplication(Ad ad) {
        }

        @Override
        public void onPresentScreen(Ad ad) {
        }

        @Override
        public void onReceiveAd(Ad ad) {// Successfully receive ad.
        	Log.d("main","INTER RECEIVED");
            // interstitialReady restarts the interstitial rollover and sends message 1.
            ad.setAdListener(null);
            interstitialReady();
        }
    };
}
