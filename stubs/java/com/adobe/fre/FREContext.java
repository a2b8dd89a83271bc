/*
 * Stand-in for Adobe AIR's extension API (not served by any registry): the AIR runtime hands a
 * context its activity through setActivity.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Called by the AIR runtime, played here by the host or a test. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
