/*
 * Stand-in for Google Play Games (not served by any registry): calls on a client, logged.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {

	public static final String API = "Games.API";

	/**
	 * This stub only logs. Unlike the real sign-out, the client keeps its player and stays
	 * connected.
	 */
	public static void signOut(GoogleApiClient client) {
		Log.i("Games", "signOut");
	}

	public static class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client.player;
		}
	}

	public static class Achievements {
		public static void setSteps(GoogleApiClient client, String id, int numSteps) {
			Log.i("Games", "setSteps " + id + " " + numSteps);
			client.steps.put(id, numSteps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
