package klb.android.GameEngine;

import android.content.Context;

import com.mellelia.gleeforever.R;

/**
 * The engine's one reference to the app's R; strings are read through the application context.
 */
public class RClassReference {

	private static Context context;

	static void setContext(Context app) {
		context = app.getApplicationContext();
	}

	public static int getAppName() {
		return R.string.app_name;
	}

	public static String getAppName(Context c) {
		return c.getString(R.string.app_name);
	}

	public static int getICLauncher() {
		return R.drawable.ic_launcher;
	}

	public static String getGCMSenderIDString() {
		return context.getString(R.string.gcm_sender_id);
	}

	public static String getSmrtBeatTokenString() {
		return context.getString(R.string.smrtbeat_token);
	}
}
