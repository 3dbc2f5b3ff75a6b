/*
 * Static state that links an app's calls to the ad code: the manager of the newest
 * AdHandlerLayout, the adapter of the latest interstitial, and fixed settings the adapters read.
 */
package com.zaldaren.adhandler;

import android.graphics.Color;

import com.zaldaren.adhandler.adapters.AdHandlerAdapter;

/**
 * State shared by the layout, the manager and the adapters.
 */
public class AdHandlerData {
	/**
	 * The manager of the last AdHandlerLayout made; apps prepare interstitials through it.
	 */
	public static AdHandlerManager admanager;

	/**
	 * The adapter of the interstitial last prepared through AdHandlerManager.
	 */
	public static AdHandlerAdapter interstitialAdapter;

	/**
	 * Pontiflex shows its offers first and its registration form only on request.
	 */
	public static boolean isPontiflexRegistrationFirst() {
		return false;
	}

	/**
	 * Both colours are constant: black for the background and white for text.
	 */
	public static int getBackgroundColor() {
		return Color.BLACK;
	}

	public static int getTextColor() {
		return Color.WHITE;
	}
}
