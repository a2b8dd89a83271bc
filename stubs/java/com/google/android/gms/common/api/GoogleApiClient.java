/*
 * Stand-in for Google Play services' client (not served by any registry). It keeps what the app
 * reads back (connecting, connected, the signed-in player, steps per achievement); the Play Games
 * service's answers are given by its caller through signIn, fail and suspend.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		public Builder addApi(String api) {
			Log.i("GoogleApiClient", "addApi " + api);
			return this;
		}

		public Builder addScope(String scope) {
			Log.i("GoogleApiClient", "addScope " + scope);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	public final Map<String, Integer> steps = new HashMap<String, Integer>();
	public Player player;
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private boolean connecting;

	public void connect() {
		Log.i("GoogleApiClient", "connect");
		connecting = true;
	}

	public void disconnect() {
		Log.i("GoogleApiClient", "disconnect");
		connecting = false;
		player = null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public boolean isConnected() {
		return player != null;
	}

	/** The service signed the player in. */
	public void signIn(Player signedIn) {
		connecting = false;
		player = signedIn;
		callbacks.onConnected(null);
	}

	/** The service could not connect. */
	public void fail(ConnectionResult result) {
		connecting = false;
		failedListener.onConnectionFailed(result);
	}

	/** The service dropped the connection. */
	public void suspend(int cause) {
		player = null;
		callbacks.onConnectionSuspended(cause);
	}
}
