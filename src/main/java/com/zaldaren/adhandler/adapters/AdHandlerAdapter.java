package com.zaldaren.adhandler.adapters;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.zaldaren.adhandler.AdHandlerData;
import com.zaldaren.adhandler.AdHandlerLayout;
import com.zaldaren.adhandler.obj.Adnetwork;

import java.lang.ref.WeakReference;

/**
 * Abstraction of the various ad network SDKs. Specific ad networks need to
 * extend this class to handle their appropriate behavior.
 *
 */
public abstract class AdHandlerAdapter {
    /**
     * Reference to the enveloping AdHandlerLayout.
     */
    protected final WeakReference<AdHandlerLayout> adHandlerLayoutReference;
    /**
     * Reference to the enveloping Activity.
     */
    protected final WeakReference<Activity> activityReference;
    /**
     * Object containing key information for the specific ad network for this
     * adapter; specific to an application token.
     */
	protected Adnetwork network;
	/**
	 * Copied once at construction, so later configuration changes do not reach an existing
	 * adapter.
	 */
	protected boolean test = false;
	/**
	 * Set only by the Activity constructor; banner adapters leave it null.
	 */
	protected Handler handler; // interstitial calls for handler redirect
    /**
     * Constructs the adapter for the specific ad network.
     *
     * @param adHandlerLayout
     *         The AdHandlerLayout object that is moderating this ad request.
     * @param network
     *         The specific ad network object holding all the key information
     *         for this interaction.
     */
    public AdHandlerAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
        // Requires the layout's activity reference and its extra to be set; otherwise this
        // constructor throws a NullPointerException. The Activity is captured at construction
        // time.
        adHandlerLayoutReference = new WeakReference<AdHandlerLayout>(adHandlerLayout);
        activityReference = new WeakReference<Activity>(adHandlerLayout.activityReference.get());
        this.network = network;
    	test = adHandlerLayoutReference.get().extra.testMode;//Setting Test mode
    }

    public AdHandlerAdapter(Activity activity, Adnetwork network,Handler h) {
        // Adapters built this way have no layout reference, so methods that dereference
        // adHandlerLayoutReference must not be called on them.
        adHandlerLayoutReference = null;
        this.network = network;
        activityReference = new WeakReference<Activity>(activity);
        handler = h;
        // Requires AdHandlerData.admanager to exist and to hold a parsed extra.
        test = AdHandlerData.admanager.extra.testMode;//Testing mode
    }


    /**
     * High-level method that handles ad network specific behaviors.
     */
    public abstract void handle();
    /**
     * prepareInterstitialAd starts loading; showInterstitialAd displays whatever has loaded by
     * then.
     */
    public abstract void prepareInterstitialAd();
    public abstract void showInterstitialAd();


    /**
     * Shows a banner that has arrived in the layout and asks for the next one after the refresh
     * rate.
     */
    protected void bannerReceived(View view) {
        AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
        if (adHandlerLayout == null) {
            return;
        }
        adHandlerLayout.adManager.resetRollover();
        adHandlerLayout.handler.post(new AdHandlerLayout.ViewAdRunnable(adHandlerLayout, view));
        adHandlerLayout.showThreadedDelayed();
    }

    /**
     * Hands the layout's next network to its adapter.
     */
    protected void bannerFailed() {
        AdHandlerLayout adHandlerLayout = adHandlerLayoutReference.get();
        if (adHandlerLayout != null) {
            adHandlerLayout.rollover();
        }
    }

    /**
     * Tells the handler (1) that the interstitial can be shown; the next one starts again from the
     * first interstitial network.
     */
    protected void interstitialReady() {
        AdHandlerData.admanager.resetInterstitialRollover();
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Prepares the next interstitial network right away and tells the handler (0) that this one
     * failed. When the list is exhausted, the next network is null and the chain stops.
     */
    protected void interstitialFailed() {
        Adnetwork nextNetwork = AdHandlerData.admanager.getInterstitialRollover();
        AdHandlerData.admanager.prepareInterstitialAd(activityReference, nextNetwork, handler);
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns the appropriate adapter instance for the given ad source ID.
     *
     * This is essentially a factory method that returns an instance of a
     * subclass of AdHandlerAdapter based on the given network id.  It returns
     * null if it fails to identify the correct type.
     * <p>
     * Prior to returning an Adapter, the method checks to be sure the respective
     * ad source library exists in the classpath.  If not, it returns null so
     * the caller can roll over.
     *
     * @param adHandlerLayout
     *         The View that will show the ads.
     * @param network
     *         The ad network configuration object that contains info about
     *         the relevant ad network.
     * @return An {@link AdHandlerAdapter} object, or null.
     */
    public static AdHandlerAdapter getAdapter(AdHandlerLayout adHandlerLayout, Adnetwork network) {
        // Class.forName throws ClassNotFoundException when the SDK class is not on the classpath.
        // The catch below turns that into null so the caller can roll over.
        try {
            // These ids mirror the ones accepted by parseNetworksJson. An id accepted there but
            // not listed here gets null.
            switch (network.id) {
                case Adnetwork.ADMOB_CODE:
                    Class networkClass = Class.forName("com.google.ads.AdView");
                    if (null != networkClass)
                        return new AdMobAdapter(adHandlerLayout, network);
                    else
                        return unknownAdNetwork(adHandlerLayout, network);

                case Adnetwork.MM_CODE:
                    networkClass = Class.forName("com.millennialmedia.android.MMAdView");
                    if (null != networkClass)
                        return new MMediaAdapter(adHandlerLayout, network);
                    else
                        return unknownAdNetwork(network);

                case Adnetwork.INMOBI_CODE:
                    networkClass = Class.forName("com.inmobi.androidsdk.InMobiAdDelegate");
                    if (null != networkClass)
                        return new InmobiAdapter(adHandlerLayout, network);
                    else
                        return unknownAdNetwork(network);

                case Adnetwork.SMAATO_CODE:
                    networkClass = Class.forName("com.smaato.SOMA.SOMABanner");
                    if (null != networkClass)
                        return new SmaatoAdapter(adHandlerLayout, network);
                    else
                        return unknownAdNetwork(network);

                case Adnetwork.PONTIFLEX_CODE:
                    networkClass = Class.forName("com.pontiflex.mobile.sdk.AdManager");
                    if (null != networkClass)
                        return new PontiflexAdapter(adHandlerLayout, network);
                    else
                        return unknownAdNetwork(network);

                case Adnetwork.ZALDAREN_CODE:
                    networkClass = Class.forName("com.zaldaren.dhandler.AdLayout");
                    if(null != networkClass)
                    	return new ZaldarenAdapter(adHandlerLayout, network);
                    else
                    	return unknownAdNetwork(network);

                case Adnetwork.GREYSTRIPE_CODE:
                    networkClass = Class.forName("com.greystripe.android.sdk.BannerView");
                    if(null != networkClass)
                    	return new GreystripeAdapter(adHandlerLayout, network);
                    else
                    	return unknownAdNetwork(network);

                case Adnetwork.MOBGOLD_CODE:
                    networkClass = Class.forName("com.android.sdk.mobgold.MobRequest");
                    if(null != networkClass)
                    	return new MobgoldAdapter(adHandlerLayout, network);
                    else
                    	return unknownAdNetwork(network);

                case Adnetwork.JUMPTAP_CODE:
                    networkClass = Class.forName("com.jumptap.adtag.JtAdView");
                    if (null != networkClass)
                        return new JumptapAdapter(adHandlerLayout, network);
                    else
                        return unknownAdNetwork(network);

                default:
                    return unknownAdNetwork(adHandlerLayout, network);
            }
        } catch (ClassNotFoundException e) {
            return unknownAdNetwork(adHandlerLayout, network);
        }
    }

    /**
     * Returns the appropriate adapter instance for the given ad source ID.
     * Special case for no AdHandlerLayout - interstitials now
     *
     * This is essentially a factory method that returns an instance of a
     * subclass of AdHandlerAdapter based on the given network id.  It returns
     * null if it fails to identify the correct type.
     * <p>
     * Prior to returning an Adapter, the method checks to be sure the respective
     * ad source library exists in the classpath.  If not, it returns null so
     * the caller can roll over.
     *
     * @param activity
     *         The Activity that will show the ads.
     * @param network
     *         The ad network configuration object that contains info about
     *         the relevant ad network.
     * @param h
     *         Handler notified about interstitial load results.
     * @return An {@link AdHandlerAdapter} object, or null.
     */
    public static AdHandlerAdapter getAdapter(Activity activity, Adnetwork network, Handler h) {
        try {
            // The interstitial ids are 101, 102, 105, 109 and 111, the same set that
            // parseInterstitialNetworksJson accepts.
            switch (network.id) {
                case Adnetwork.ADMOB_CODE:
                    Class networkClass = Class.forName("com.google.ads.AdView");
                    if (null != networkClass)
                        return new AdMobAdapter(activity, network,h);
                    else
                        return unknownAdNetwork(network);

                case Adnetwork.MM_CODE:
                    networkClass = Class.forName("com.millennialmedia.android.MMAdView");
                    if (null != networkClass)
                        return new MMediaAdapter(activity, network,h);
                    else
                        return unknownAdNetwork(network);

                case Adnetwork.PONTIFLEX_CODE:
                    networkClass = Class.forName("com.pontiflex.mobile.sdk.AdManager");
                    if (null != networkClass)
                        return new PontiflexAdapter(activity, network, h);
                    Log.w("main", "Class not found "+network.id);
                    return unknownAdNetwork(network);
                        
                case Adnetwork.GREYSTRIPE_CODE:
                    networkClass = Class.forName("com.greystripe.android.sdk.BannerView");
                    if (null != networkClass)
                        return new GreystripeAdapter(activity, network, h);
                    else
                        return unknownAdNetwork(network);
                case Adnetwork.TRANSPERA_CODE:
                    networkClass = Class.forName("com.transpera.sdk.android.videoad.TransperaAd");
                    if (null != networkClass)
                        return new TransperaAdapter(activity, network, h);
                    else
                        return unknownAdNetwork(network);
                default:
                    return unknownAdNetwork(network);
            }
        } catch (ClassNotFoundException e) {
        	Log.w("main", "Class not found 2 "+network.id);
            return unknownAdNetwork(network);
        }
    }

    /**
     * Called if an unknown AdHandlerAdapter is requested, e.g. in the event that
     * the ad network's libraries aren't included in the user's project.
     *
     * @param network
     *         The ad network configuration object that contains info about
     *         the ad network for which an Adapter cannot be found.
     * @return null
     */
    public static AdHandlerAdapter unknownAdNetwork(Adnetwork network) {
        // Always returns null after logging the id.
        Log.w("main", "Unsupported network type: " +
                network.id);
        return null;
    }

    /**
     * Called if an unknown AdHandlerAdapter is requested, e.g. in the event that
     * the ad network's libraries aren't included in the user's project.
     *
     * @param adHandlerLayout
     *         The View that will show the ads.
     * @param network
     *         The ad network configuration object that contains info about
     *         the ad network for which an Adapter cannot be found.
     * @return null
     */
    public static AdHandlerAdapter unknownAdNetwork(AdHandlerLayout adHandlerLayout, Adnetwork network) {
        Log.w("main", "Unsupported network type: " +
                network.id);
        return null;
    }

    /**
     * Convenience method that looks up the adapter for the given network and
     * lets it handle the ad request.
     *
     * @param adHandlerLayout
     *         The View that - hopefully - will show the ads.
     * @param network
     *         The ad network configuration object that contains info about
     *         the ad network for which an Adapter is desired.
     * @throws Throwable if no adapter is available for the network.
     */
    public static void handle(AdHandlerLayout adHandlerLayout, Adnetwork network)
            throws Throwable {
        // A missing adapter is turned into an exception, so callers must catch it to roll over.
        AdHandlerAdapter adapter = getAdapter(adHandlerLayout, network);

        if(adapter != null) {
            adapter.handle();
        } else {
            throw(new Exception("Invalid adapter"));
        }
    }
}
