/*
 * Stand-in for Google Play Games (not served by any registry).
 */
package com.google.android.gms.games;

public class GamesActivityResultCodes {
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
