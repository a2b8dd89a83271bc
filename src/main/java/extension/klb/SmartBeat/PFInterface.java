/*
 * Starts a SmartBeat session at application start when a non-empty token is available, and
 * forwards activity pause and resume events to SmartBeat.
 */
package extension.klb.SmartBeat;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.smrtbeat.SmartBeat;

import klb.android.GameEngine.RClassReference;

public class PFInterface
{
	// ***************************************************************************************************
	// Public Interface
	// ***************************************************************************************************

	public static void afterOnApplicationCreate(Application app)
	{			
		String smrtbeat_token = RClassReference.getSmrtBeatTokenString();
		// Without a token no session is started, but logcat capture below is still enabled on API
		// level 16 and later.
		if(smrtbeat_token != null && smrtbeat_token.equals("")!=true)
		{
			SmartBeat.initAndStartSession(app, smrtbeat_token);
		}

		if(Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT)
		{
			SmartBeat.enableLogCat();
		}
	}

	public static void afterOnPause(Activity activity)
	{	
		SmartBeat.notifyOnPause(activity);
	}
	
	public static void afterOnResume(Activity activity)
	{
		SmartBeat.notifyOnResume(activity);
	}
	
}
