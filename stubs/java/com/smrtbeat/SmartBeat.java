/*
 * Stand-in for the SmartBeat crash-report SDK (not served by any registry): logs each call.
 */
package com.smrtbeat;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class SmartBeat {
	public static void initAndStartSession(Application app, String token) {
		Log.i("SmartBeat", "initAndStartSession " + token);
	}

	public static void enableLogCat() {
		Log.i("SmartBeat", "enableLogCat");
	}

	public static void notifyOnPause(Activity activity) {
		Log.i("SmartBeat", "notifyOnPause");
	}

	public static void notifyOnResume(Activity activity) {
		Log.i("SmartBeat", "notifyOnResume");
	}
}
