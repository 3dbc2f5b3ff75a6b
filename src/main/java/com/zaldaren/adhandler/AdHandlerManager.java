package com.zaldaren.adhandler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.zaldaren.adhandler.adapters.AdHandlerAdapter;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.obj.Extra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles server requests, fetching and handling configuration data.
 * 
 */
public class AdHandlerManager {
	/**
	 * Constant for the connection timeout.
	 */
	public static final int CONNECTION_TIMEOUT = 10000;
	
	/**
	 * Constant for the socket timeout.
	 */
	public static final int SOCKET_TIMEOUT = 150;
	
	/**
	 * Reference to the enveloping Context.
	 */
    private WeakReference<Context> mContextReference;

    /**
     * Cached ad width.
     */
    private String mWidth;

    /**
     * Cached ad height.
     */
    private String mHeight;

    /**
     * Cached app identifier.
     */
    private String mName;
    
    /**
     * Cached app version
     */
    private String mVersion;
    
    /**
     * Customized user agent for server requests
     */
    private String mUserAgent;

    /**
     * Max age of the configuration in milliseconds.
     */
    private static long mConfigExpireTimeout = 1200000; // 20 minutes

    /**
     * Lists of networks in sorted order.
     */
    private List<Adnetwork> networks;
    /**
     * Interstitial networks, sorted like networks. Null until a configuration containing
     * "inetworks" has been parsed.
     */
    private List<Adnetwork> interNetworks;
    
    /**
     * Parsed response of extra data.
     */
    public Extra extra;

    /**
     * Iterator maintained in rollover order.
     */
    private Iterator<Adnetwork> rollover;
    /**
     * Walks interNetworks in priority order. Null until parsed; resetInterstitialRollover restarts
     * it.
     */
    private Iterator<Adnetwork> interRollover;
    /**
     * Constructs the central ad configuration management.
     * 
     * @param contextReference
     *            Context that is loading ads.
     * @param name
     *            App identifier, also used as the preferences name.
     * @param adwidth
     *            Ad width.
     * @param adheight
     *            Ad height.
     * @param version
     *            App version.
     */
    public AdHandlerManager(WeakReference<Context> contextReference, String name, int adwidth,
    		int adheight,String version) {
    	// Both constructors set the same state. Width and height are kept as strings because they
    	// are only formatted into the request URL.
    	mName=name;
    	mVersion=version;
        mContextReference = contextReference;
        mWidth = Integer.toString(adwidth);
        mHeight = Integer.toString(adheight);
    }
    
    /**
     * Constructs the central ad configuration management. The color is ignored.
     * 
     * @param contextReference
     *            Context that is loading ads.
     * @param name
     *            App identifier, also used as the preferences name.
     * @param adwidth
     *            Ad width.
     * @param adheight
     *            Ad height.
     * @param version
     *            App version.
     * @param color
     *            Text color (unused).
     */
    public AdHandlerManager(WeakReference<Context> contextReference, String name, int adwidth,
    		int adheight,String version,String color) {
    	mName=name;
    	mVersion=version;
        mContextReference = contextReference;
        mWidth = Integer.toString(adwidth);
        mHeight = Integer.toString(adheight);
    }

    
    /**
     * Sets how long it takes before an ad configuration becomes stale and is
     * replaced with a fresh one from the server.
     * 
     * @param timeout
     *            the timeout in milliseconds
     */
    public static void setConfigExpireTimeout(long timeout) {
        // Static, so it applies to every manager. A value of -1 makes fetchConfig go to the server
        // on every call.
        mConfigExpireTimeout = timeout;
    }

    /**
	 * Fetches JSON from the server and stores it for parsing
	 * 
	 */
	public void fetchConfig() {
		// The Context is held weakly. Once it is collected, nothing is fetched or parsed and the
		// previously parsed lists stay as they were.
		Context context = mContextReference.get(); 
		if(context == null) {
	    	return; 
	    }
		// The preferences file is named after the app identifier, so setName changes which cached
		// config is read and written.
		SharedPreferences adPrefs = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
		String response = adPrefs.getString(
				"xim_config", null);

		long timestamp = adPrefs.getLong(
				"xim_timestamp", -1);
	    Log.d("main","Preferencess:"+mName+" (XIM_CONFIG):"+" \""+response+"\", \""+
	    		"(XIM_TIMESTAMP):"+(timestamp));
		// Refetch when nothing is cached, the timeout is -1, or the cache is old. Example:
		// timestamp 1,000,000 and timeout 1,200,000 refetch from 2,200,000 ms onward. If the
		// request fails or the server answers with another status than 200, the old cached string
		// (or null) is still parsed below and the timestamp is not updated, so the next call tries
		// again.
		if (response ==  null || mConfigExpireTimeout ==  -1 
				||  System.currentTimeMillis() >= timestamp + mConfigExpireTimeout) {
			Log.i("main",
			"No config found, fetching new");
			// execute runs synchronously, so this method blocks the calling thread for the whole
			// request.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			String url = String.format("https://ad2.adserver.example/ad.php?width=%s&height=%s&platform=android&name=%s&version=%s&libversion=%s",
					this.mWidth,this.mHeight,Uri.encode(this.mName),Uri.encode(this.mVersion),"2.2");
			HttpGet httpGet = new HttpGet(url);
			if (mUserAgent != null) {
				httpGet.setHeader("User-Agent", mUserAgent);
			}
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream in = httpEntity.getContent();
					// This is null if reading the body failed. Storing a null string in the editor
					// removes the key, so the next call finds no config and refetches.
					response = convertStreamToString(in);
					// Cache the response and the time we received it.
					SharedPreferences.Editor editor = adPrefs.edit();
					editor.putString("xim_config",
									response);
					editor.putLong("xim_timestamp",
							System.currentTimeMillis());
					// The timestamp records when the response arrived, not when the request was
					// sent.
					editor.commit();
					}
				} catch (ClientProtocolException e) {
					Log.e("main",
							"Caught ClientProtocolException in fetchConfig()", e);
				} catch (IOException e) {
					Log.e("main",
							"Caught IOException in fetchConfig()", e);
				}
		}
		// Parses either the cached or the fresh response. A null response leaves all parsed state
		// untouched.
		parseConfigurationString(response);
	}

    /**
     * Returns the known extra data (refresh rate, test mode, rotation, etc)
     * for this ad client as set by the server.
     * 
     * @return The parsed {@link Extra} object, or null if no configuration
     *         has been parsed yet.
     */
    public Extra getExtra() {
        return extra;
    }
    
    /**
     * Each call consumes one network. Returns null before any parse and once the list is
     * exhausted.
     */
    public Adnetwork getInterstitialRollover() {
      if (interRollover ==  null) {
        return null;
      }
      Adnetwork nextNetwork = null;
      if (interRollover.hasNext()) {
  		nextNetwork = interRollover.next();
  	  }
      return nextNetwork;
    }
    /**
     * Restarts from the highest-priority interstitial network. Does nothing before a parse.
     */
    public void resetInterstitialRollover() {
    	if (interNetworks !=  null) {
    	  interRollover = interNetworks.iterator();
    	}
    }
    
    /**
     * Replaces the shared AdHandlerData.interstitialAdapter. If interNetwork is null, nothing is
     * done and the previous adapter stays. The adapter is null when the id is unsupported or its
     * SDK is absent. The activity may already be null here and is passed on as is.
     */
    public void prepareInterstitialAd(WeakReference<Activity> context, Adnetwork interNetwork, Handler h) {
        Activity activity = context.get();
    	if (interNetwork != null) {
    	  // Fetch the adapter for the interstitial network.
	      AdHandlerData.interstitialAdapter = AdHandlerAdapter.getAdapter(activity, interNetwork,h);
	      if(AdHandlerData.interstitialAdapter != null){// Ensure the adapter was successfully constructed.
	        AdHandlerData.interstitialAdapter.prepareInterstitialAd();
	      }
    	}
    }
    /**
     * Returns the network for the first priority ad source.
     * 
     * @return The relevant {@link Adnetwork} object.
     */
    public Adnetwork getNetwork() {
        // Requires a parsed configuration, because networks is null until then.
        Iterator<Adnetwork> iterator = networks.iterator();
        Adnetwork nextNetwork = null;
        if (iterator.hasNext()) {
            nextNetwork = iterator.next();
        }
        /* Owing to the fact that rollovers do not use a separate
         * configuration which populate with the above query, if a rollover
         * is shown first, the first offered rollover could be the default
         * network chosen.
         * 
         * Solution: if rolling over, start disregarding the first value on
         * the list.
         */
        if(rollover != null && rollover.hasNext())
          rollover.next();
        // Also advances the rollover past one entry, so the first network is not offered again as
        // a rollover.
        return nextNetwork;
    }

    /**
     * Returns the network for the next rollover ad source.
     * 
     * @return The relevant {@link Adnetwork} object or null if there are no
     *         remaining ad sources.
     */
    public Adnetwork getRollover() {
        if (rollover == null) {
            return null;
        }
        Adnetwork nextNetwork = null;
        if (rollover.hasNext()) {
          nextNetwork = rollover.next();
          Log.d("main","NEXT IS  "+nextNetwork.id);
        }
        return nextNetwork;
    }
    /**
     * Resets the rollover list. Must be called before rolling over from the
     * first priority ad source.
     */
    public void resetRollover() {
        // Rotation example: networks [A,B,C,D], where the rollover has already returned A and B,
        // leaves 2 instances. rotate by 2 gives [C,D,A,B]. This reorders networks in place, so
        // getNetwork and getNetworkById see the rotated order until the next parse re-sorts the
        // list.
        if (networks != null) {
            if (extra != null && extra.rotation) {
                // If rotation is on, rotate the list by the number of
                // networks not yet taken from the rollover iterator.
                int instances = 0;
                // Draining the old iterator is safe because it is replaced right after.
                while(rollover != null && rollover.hasNext()) {
                    rollover.next();
                    instances++;
                }
                Collections.rotate(this.networks, instances);
            }
            rollover = this.networks.iterator();
        }
    }

    /**
     * Every line, including the last, gets a "\n", so the original line endings are normalized.
     * Returns null on a read or a close failure; the return in finally also discards text that was
     * read completely.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
        StringBuilder stringBuilder = new StringBuilder();

        String line = null;
        try {
            while((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
        } catch (IOException e) {
            Log.e("main", "Caught IOException in convertStreamToString()", e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("main", "Caught IOException in convertStreamToString()", e);
                return null;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Parses a given string into a JSONObject, then sends its parts on to
     * parseExtraJson, parseNetworksJson and parseInterstitialNetworksJson.
     * 
     * @param response
     *            String that we received from the server and that hopefully
     *            represents a JSON object.
     */
    private void parseConfigurationString(String response) {
        if(response == null) {
            return;
        }

        JSONObject jsonobj = null;
        try{
            jsonobj = new JSONObject(response);

            // Order matters: a missing or malformed key stops the remaining steps. For example, a
            // missing "inetworks" keeps the interstitial list from an earlier parse.
            parseExtraJson(jsonobj.getJSONObject("extra"));
            parseNetworksJson(jsonobj.getJSONArray("networks"));
            parseInterstitialNetworksJson(jsonobj.getJSONArray("inetworks"));
        } catch(JSONException ex) {
            Log.e("main", "Unable to parse response from JSON. This may or may not be fatal.", ex);

            // An Extra already parsed from this same response is kept; otherwise the defaults are
            // used.
            if (jsonobj == null || jsonobj.optJSONObject("extra") == null) {
                this.extra = new Extra();
            }
        }
    }

    /**
     * Parses the JSON object output by the server for Extra details (as opposed
     * to network details).
     * 
     * @param obj
     *            The config.extra object already parsed from JSON.
     */
    private void parseExtraJson(JSONObject obj) {
        // The fields are read in order. The first missing key stops reading, so fields before it
        // are set and fields after it keep their Extra defaults. The object is stored even then.
        Extra parsedExtra = new Extra();
        try {
            parsedExtra.fullscreenAd = obj.getBoolean("fullscreen_ad");
            parsedExtra.refreshRate = obj.getInt("refresh_rate");
            parsedExtra.testMode = obj.getBoolean("test_mode");
            parsedExtra.rotation = obj.getBoolean("rotation");
        } catch(JSONException ex) {
            Log.e("main", "Exception in parsing config.extra JSON. This may or may not be fatal.", ex);
        }
        this.extra = parsedExtra;
    }

    /**
     * Parses the JSON array output by the server for the banner ad networks.
     * 
     * @param networksJson
     *            The config.networks array already parsed from JSON.
     */
    private void parseNetworksJson(JSONArray networksJson) {
        // Entries read before a JSONException are kept. The list is always sorted and the rollover
        // restarted, even after a partial parse.
        List<Adnetwork> networksList = new ArrayList<Adnetwork>();
        try {
            for (int i = 0; i < networksJson.length(); i++) {
                JSONObject jsonNetwork = networksJson.getJSONObject(i);

                if(jsonNetwork == null) {
                    continue;
                }

                Adnetwork r = new Adnetwork();
                r.id = jsonNetwork.getInt("id");
                r.priority = jsonNetwork.getInt("priority");
                // "keywords" is required for banner entries; if it is missing, this entry and all
                // later entries are dropped.
                r.keywords = jsonNetwork.getString("keywords");
                r.location = jsonNetwork.getBoolean("location");

                // The id decides which params are required. A missing param ends parsing like any
                // other JSONException. Id 105 takes no params.
                switch(r.id) {
                    case Adnetwork.ADMOB_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        break;

                    case Adnetwork.MM_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        break;

                    case Adnetwork.INMOBI_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        break;

                    case Adnetwork.SMAATO_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        r.param2 = jsonNetwork.getString("param2");
                        break;

                    case Adnetwork.PONTIFLEX_CODE:
                        r.param1 = null;
                        break;
                    
                    case Adnetwork.ZALDAREN_CODE:
                    	r.param1= jsonNetwork.getString("param1");
                    	break;
                    
                    case Adnetwork.GREYSTRIPE_CODE:
                    	r.param1= jsonNetwork.getString("param1");
                    	break;
                    
                    case Adnetwork.MOBGOLD_CODE:
                    	r.param1= jsonNetwork.getString("param1"); 
                    	break;
                    	
                    case Adnetwork.JUMPTAP_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        r.param2 = jsonNetwork.getString("param2");
                        break;
                        
                    default:
                        Log.w("main", "Don't know how to fetch key for " +
                                "unexpected ration type: " + r.id);
                        // Skips the add, so unknown ids never reach the list, and the remaining
                        // entries are still read.
                        continue;
                }

                networksList.add(r);
            }
        } catch (JSONException ex) {
            Log.e("main", "JSONException in parsing config.rations JSON. This may or" +
                    " may not be fatal.", ex);
        }
        // Uses the natural ordering of Adnetwork.
        Collections.sort(networksList);
        this.networks = networksList;
        // Any rollover in progress is discarded.
        rollover = networks.iterator();
    } 
    
    /**
     * Unlike banner entries, "keywords" is not read here.
     */
    private void parseInterstitialNetworksJson(JSONArray interNetworksJson) {
        List<Adnetwork> interNetworksList = new ArrayList<Adnetwork>();
        try {
            for (int i = 0; i < interNetworksJson.length(); i++) {
                JSONObject jsonNetwork = interNetworksJson.getJSONObject(i);

                if(jsonNetwork == null) {
                    continue;
                }

                Adnetwork r = new Adnetwork();
                r.id = jsonNetwork.getInt("id");
                r.priority = jsonNetwork.getInt("priority");
                r.location = jsonNetwork.getBoolean("location");

                // The accepted ids differ from the banner list: 111 is accepted only here, and
                // 103, 104, 107, 110 and 120 only there.
                switch(r.id) {
                    case Adnetwork.ADMOB_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        break;

                    case Adnetwork.MM_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        break;

                    case Adnetwork.PONTIFLEX_CODE:
                        r.param1 = null;
                        break;
                    case Adnetwork.GREYSTRIPE_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        break;

                    case Adnetwork.TRANSPERA_CODE:
                        r.param1 = jsonNetwork.getString("param1");
                        r.param2 = jsonNetwork.getString("param2");
                        break;

                    default:
                        Log.w("main", "Don't know how to fetch key for " +
                                "unexpected ration type: " + r.id);
                        continue;
                }
                interNetworksList.add(r);
            }
        } catch (JSONException ex) {
            Log.e("main", "JSONException in parsing config.rations JSON. This may or" +
                    " may not be fatal.", ex);
        }
        Collections.sort(interNetworksList);
        this.interNetworks = interNetworksList;
        interRollover = interNetworks.iterator();
    }
    /**
     * A linear scan that returns the first match in the current order. Returns null before a parse
     * or when the id is absent.
     */
    public Adnetwork getNetworkById(int id) {
    	if (networks == null) {
    	    return null;
    	}
    	for (Iterator<Adnetwork> it = networks.iterator(); it.hasNext(); ) {
    		Adnetwork net = it.next();
    		if (net.id == id) {
    			return net;
    		}
    	}
    	return null;
    }
    public Adnetwork getInterNetworkById(int id) {
    	if (interNetworks == null) {
    	    return null;
    	}
    	for (Iterator<Adnetwork> it = interNetworks.iterator(); it.hasNext(); ) {
    		Adnetwork net = it.next();
    		if (net.id == id) {
    			return net;
    		}
    	}
    	return null;
    }
    public void setVersion(String version){
    	mVersion = version;
    }
    /**
     * Takes effect on the next fetchConfig, both for the preferences file and for the request URL.
     */
    public void setName(String name){
    	mName=name;
    }
    /**
     * With null, requests keep the client's default User-Agent.
     */
    public void setUserAgent(String userAgent){
    	mUserAgent = userAgent;
    }
}
