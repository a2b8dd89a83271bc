package klb.android.GameEngine;

import android.app.Activity;
import android.content.Context;

/**
 * What the engine offers the extensions: the running activity and its key chain.
 */
public class PFInterface {

	private static Activity activity;

	static void setActivity(Activity running) {
		activity = running;
	}

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * The engine's key chain keeps one preferences file per service; "" when the key is absent.
	 */
	public static String getKeyChain(String service, String key) {
		return activity.getSharedPreferences(service, Context.MODE_PRIVATE).getString(key, "");
	}
}
