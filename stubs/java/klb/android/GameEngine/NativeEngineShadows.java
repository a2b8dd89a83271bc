/*
 * Stand-in for the game engine's native side (no .so is built): Robolectric shadows of the
 * extensions' native callbacks, each logging "<callback> <cmd> <params>" under tag GameEngine.
 * robolectric.properties names them.
 */
package klb.android.GameEngine;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeEngineShadows {

	static void log(String callback, int command, String params) {
		Log.i("GameEngine", callback + " " + command + " " + params);
	}

	@Implements(extension.klb.FacebookLogin.PFInterface.class)
	public static class FacebookLogin {
		@Implementation
		protected static void facebookExtensionCallback(int command, String params) {
			log("facebookExtensionCallback", command, params);
		}
	}

	@Implements(extension.klb.Chartboost.PFInterface.class)
	public static class Chartboost {
		@Implementation
		protected static void chartboostExtensionCallback(int command, String params) {
			log("chartboostExtensionCallback", command, params);
		}
	}

	@Implements(extension.klb.PfGameAccount.PFInterface.class)
	public static class PfGameAccount {
		@Implementation
		protected static void gpgsExtensionCallback(int command, String params) {
			log("gpgsExtensionCallback", command, params);
		}
	}

	@Implements(extension.klb.ParsePush.PFInterface.class)
	public static class ParsePush {
		@Implementation
		protected static void parsePushExtensionCallback(int command, String params) {
			log("parsePushExtensionCallback", command, params);
		}
	}
}
