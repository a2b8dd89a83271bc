/*
 * Stand-in for the Tenjin SDK's referrer receiver (not served by any registry): keeps the install
 * referrer for the next connect.
 */
package com.tenjin.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TenjinReferrerReceiver extends BroadcastReceiver {

	private static final String PREFS = "tenjin";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		Log.i("TenjinReferrerReceiver", "onReceive " + referrer);
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("referrer", referrer).commit();
	}

	static String getReferrer(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("referrer", null);
	}
}
