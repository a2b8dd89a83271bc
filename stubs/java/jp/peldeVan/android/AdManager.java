/*
 * Stand-in for the ad SDK's AdManager (not served by any registry): logs what it is asked.
 */
package jp.peldeVan.android;

import android.app.Activity;
import android.util.Log;

public class AdManager {
	public AdManager(Activity activity) {
		Log.i("AdManager", "new AdManager " + activity);
	}
}
