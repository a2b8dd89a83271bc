/*
 * Passes each Android broadcast it receives, with its context and intent unchanged, to the shared
 * extension runtime, which does the handling.
 */
package klb.android.GameEngine.sdkwrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import klb.android.GameEngine.KLBExtensionRuntime;

public class SDKInstallReceiver extends BroadcastReceiver {
	/**
	 * The runtime instance is fetched once, when this receiver object is created.
	 */
	KLBExtensionRuntime extensionRuntime = KLBExtensionRuntime.getInstance();
	/*
	 * (non Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		extensionRuntime.onReceive(context, intent);
	}

}
