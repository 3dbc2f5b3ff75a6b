/*
 * A plain holder of the layout's settings; AdHandlerLayout reads refreshRate to time each next
 * request.
 */
package com.zaldaren.adhandler.obj;

/**
 * The "extra" part of the configuration. A field the server leaves out keeps its default here.
 */
public class Extra {
	public boolean fullscreenAd = false;
	/**
	 * Seconds between two banner ads.
	 */
	public int refreshRate = 30;
	public boolean testMode = false;
	public boolean rotation = false;
}
