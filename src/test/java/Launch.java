import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would: the manifest's Application (already created by the host), then
 * its launcher activity through its lifecycle. Prints the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		String packageName = app.getPackageName();
		// Android grants the manifest's permissions when it installs the app.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent main = app.getPackageManager().getLaunchIntentForPackage(packageName);
		Log.i("Launch", "launcher: " + main.getComponent().getClassName());
		Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, main).setup().newIntent(new Intent(main)).pause().stop().destroy();
	}
}
