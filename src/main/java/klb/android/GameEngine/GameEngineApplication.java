package klb.android.GameEngine;

import android.app.Application;

/**
 * The application named in the manifest: hands its creation to every extension.
 */
public class GameEngineApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RClassReference.setContext(this);
		KLBExtensionRuntime.getInstance().call("afterOnApplicationCreate", this);
	}
}
