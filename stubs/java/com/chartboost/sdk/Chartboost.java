/*
 * Stand-in for the Chartboost ad SDK (not served by any registry): logs each call and keeps the
 * delegate, through which a test playing the ad service sends its events.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

	public static ChartboostDelegate delegate;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i("Chartboost", "startWithAppId " + appId + " " + appSignature);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
		Log.i("Chartboost", "onCreate");
	}

	public static void onStart(Activity activity) {
		Log.i("Chartboost", "onStart");
	}

	public static void onResume(Activity activity) {
		Log.i("Chartboost", "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i("Chartboost", "onPause");
	}

	public static void onStop(Activity activity) {
		Log.i("Chartboost", "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.i("Chartboost", "onDestroy");
	}

	public static void showInterstitial(String location) {
		Log.i("Chartboost", "showInterstitial " + location);
	}

	public static void cacheInterstitial(String location) {
		Log.i("Chartboost", "cacheInterstitial " + location);
	}
}
