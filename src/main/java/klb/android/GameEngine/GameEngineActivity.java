/*
 * Runs the launcher activity by handing each lifecycle step to the extensions through
 * KLBExtensionRuntime, and some of them to SDKWrapper as well. Hook names say which side of the
 * super call they run on.
 */
package klb.android.GameEngine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import klb.android.GameEngine.sdkwrapper.SDKWrapper;

/**
 * The launcher: hands every step of its lifecycle to the extensions and SDKWrapper. The engine's
 * own view is native and not part of this build.
 */
public class GameEngineActivity extends Activity {

	/**
	 * This is the same singleton that GameEngineApplication calls, so the extensions are looked up
	 * only once per process.
	 */
	private final KLBExtensionRuntime extensionRuntime = KLBExtensionRuntime.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is set before any hook runs, so an extension that calls
		// PFInterface.getActivity from afterOnCreate already finds it.
		PFInterface.setActivity(this);
		extensionRuntime.call("afterOnCreate", this, savedInstanceState);
		SDKWrapper.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		extensionRuntime.call("afterOnStart", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		extensionRuntime.call("afterOnResume", this);
		SDKWrapper.onResume(this);
	}

	@Override
	protected void onPause() {
		// The extensions get one call before the platform pauses the activity and one after.
		extensionRuntime.call("beforeOnPause", this);
		super.onPause();
		extensionRuntime.call("afterOnPause", this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		extensionRuntime.call("afterOnStop", this);
	}

	@Override
	protected void onDestroy() {
		// Only a before-hook runs here, while the activity has not yet been destroyed.
		extensionRuntime.call("beforeOnDestroy", this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An extension whose hook takes fewer parameters receives only the leading ones, for
		// example only the activity and requestCode.
		extensionRuntime.call("afterOnActivityResult", this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only SDKWrapper hears of new intents; the extensions get no hook for them.
		SDKWrapper.onNewIntent(intent);
	}
}
