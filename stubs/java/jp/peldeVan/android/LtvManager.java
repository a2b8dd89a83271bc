/*
 * Stand-in for the ad SDK's LtvManager (not served by any registry): logs each conversion that it
 * would send.
 */
package jp.peldeVan.android;

import android.util.Log;

public class LtvManager {
	public LtvManager(AdManager adManager) {
		Log.i("LtvManager", "new LtvManager");
	}

	public void sendLtvConversion(int conversionType) {
		Log.i("LtvManager", "sendLtvConversion " + conversionType);
	}

	public void sendLtvConversion(int conversionType, String params) {
		Log.i("LtvManager", "sendLtvConversion " + conversionType + " " + params);
	}

	public void clearParam() {
		Log.i("LtvManager", "clearParam");
	}
}
