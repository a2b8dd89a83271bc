/*
 * Stand-in for the Tenjin SDK (not served by any registry): logs what it would send to Tenjin's
 * server, with the install referrer that TenjinReferrerReceiver kept.
 */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {

	private final Context context;
	private final String apiKey;

	private TenjinSDK(Context context, String apiKey) {
		this.context = context;
		this.apiKey = apiKey;
	}

	public static TenjinSDK getInstance(Context context, String apiKey) {
		return new TenjinSDK(context, apiKey);
	}

	public void connect() {
		Log.i("TenjinSDK", "connect " + apiKey + " referrer=" + TenjinReferrerReceiver.getReferrer(context));
	}

	public void transaction(String productId, String currencyCode, int quantity, double unitPrice) {
		Log.i("TenjinSDK", "transaction " + productId + " " + currencyCode + " " + quantity + " " + unitPrice);
	}
}
