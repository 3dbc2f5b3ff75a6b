/*
 * Runs the banner cycle. The constructor starts a background fetch of the configuration, and
 * handleFirstNetwork then gives the first network to AdHandlerAdapter.handle on the main looper.
 * Each failure leads to rollover, which tries the next network until the manager has none left and
 * then schedules a new fetch. showThreadedDelayed restarts from the first network after the
 * refresh rate. All scheduling goes through handler, and handleFirstNetwork must set extra before
 * runDelayed reads it.
 */
package com.zaldaren.adhandler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldaren.adhandler.adapters.AdHandlerAdapter;
import com.zaldaren.adhandler.obj.Adnetwork;
import com.zaldaren.adhandler.obj.Extra;

import java.lang.ref.WeakReference;

/**
 * The view an app puts on screen for banner ads. It fetches the configuration, asks the adapter of
 * each network in turn for an ad, shows the first one that arrives and asks again after the
 * refresh rate.
 */
public class AdHandlerLayout extends RelativeLayout {
	/**
	 * Held weakly so the layout does not keep the Activity alive; the adapters read it and stop
	 * early once it is gone.
	 */
	public final WeakReference<Activity> activityReference;

	/**
	 * The configuration's extra, set before the first adapter is made.
	 */
	public Extra extra;

	public final AdHandlerManager adManager;

	/**
	 * Runs every step that touches the views on the main thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Fetches the configuration off the main thread, then hands the first network to its adapter.
	 */
	private final Runnable requestAd = new Runnable() {
		public void run() {
			// fetchConfig may reach the server, so it runs on a new thread. The next step is
			// posted back, so the adapter is made on the main thread.
			new Thread() {
				public void run() {
					adManager.fetchConfig();
					handler.post(handleFirstNetwork);
				}
			}.start();
		}
	};

	private final Runnable handleFirstNetwork = new Runnable() {
		public void run() {
			Extra parsed = adManager.getExtra();
			// A manager with no parsed extra gives null, so a new Extra supplies the defaults,
			// such as a 30-second refresh rate. This gives runDelayed a rate to read. The tests
			// treat a non-null extra as the sign that the layout is ready.
			extra = parsed != null ? parsed : new Extra();
			try {
				// Without a parsed network list getNetwork throws, and rollover tries again later.
				AdHandlerAdapter.handle(AdHandlerLayout.this, adManager.getNetwork());
			} catch (Throwable e) {
				Log.w("main", "First network not handled", e);
				// After a failure the next network is tried, or a new fetch is scheduled if none
				// is left.
				rollover();
			}
		}
	};

	public AdHandlerLayout(Activity context, String name, int width, int height, String version) {
		super(context);
		activityReference = new WeakReference<Activity>(context);
		adManager = new AdHandlerManager(new WeakReference<Context>(context), name, width, height,
				version);
		AdHandlerData.admanager = adManager;
		// Called directly, not posted, so the fetch thread starts during construction; the first
		// network is handled later, once the main looper runs.
		requestAd.run();
	}

	/**
	 * Hands the next network to its adapter; a network without an adapter is passed over. When
	 * none is left, the configuration is fetched again after the refresh rate.
	 */
	public void rollover() {
		// A null network means every network in the list has been tried.
		Adnetwork network = adManager.getRollover();
		if (network == null) {
			// With refreshRate 30, the configuration is fetched again 30000 ms from now.
			runDelayed(requestAd);
			return;
		}
		try {
			AdHandlerAdapter.handle(this, network);
		} catch (Throwable e) {
			Log.w("main", "No adapter for network " + network.id, e);
			// Each network that fails this way moves one step further down the list, so the
			// recursion ends when getRollover gives null.
			rollover();
		}
	}

	/**
	 * Asks for the next ad after extra.refreshRate seconds. The configuration is not parsed again,
	 * so a rotated network order holds.
	 */
	public void showThreadedDelayed() {
		runDelayed(handleFirstNetwork);
	}

	private void runDelayed(Runnable next) {
		// Removing both runnables first leaves at most one of them queued, so repeated calls do
		// not stack up several rounds.
		handler.removeCallbacks(requestAd);
		handler.removeCallbacks(handleFirstNetwork);
		// The seconds are multiplied as a long: 5 gives 5000 ms. A large rate cannot overflow an
		// int here.
		handler.postDelayed(next, extra.refreshRate * 1000L);
	}

	/**
	 * Shows an adapter's view in the layout.
	 */
	public static class ViewAdRunnable implements Runnable {
		private final AdHandlerLayout adHandlerLayout;
		private final View view;
		private final Adnetwork network;
		private final boolean loading;

		/**
		 * Shows the view in place of the one shown.
		 */
		public ViewAdRunnable(AdHandlerLayout adHandlerLayout, View view) {
			this(adHandlerLayout, view, null, false);
		}

		/**
		 * With loading true, the view of the network whose ad is still loading is only added, out
		 * of sight, beside the ad shown; its adapter shows it once the ad has arrived.
		 */
		public ViewAdRunnable(AdHandlerLayout adHandlerLayout, View view, Adnetwork network,
				boolean loading) {
			this.adHandlerLayout = adHandlerLayout;
			this.view = view;
			this.network = network;
			this.loading = loading;
		}

		/**
		 * The tests read a layout as showing an ad only when it has exactly one child and that
		 * child is visible.
		 */
		public void run() {
			if (loading) {
				// network is read only on the loading path. The two-argument constructor never
				// takes that path, so its null network is never used.
				Log.d("main", "Loading an ad of network " + network.id);
				view.setVisibility(View.INVISIBLE);
			} else {
				// Removes every child, including a view that was added out of sight while its ad
				// loaded.
				adHandlerLayout.removeAllViews();
				view.setVisibility(View.VISIBLE);
			}
			adHandlerLayout.addView(view);
		}
	}
}
