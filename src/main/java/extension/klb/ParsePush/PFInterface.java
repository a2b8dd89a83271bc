/*
 * Sets up Parse push at application start and offers static helpers that read or change the
 * current Parse installation record. afterOnApplicationCreate reads the app id and client key from
 * the manifest metadata into static fields. It then initializes Parse with them and subscribes to
 * the channel named by the empty string, which the success log calls the broadcast channel. The
 * other methods rely on that initialization having run. Value changes are saved in the background
 * and their results are only logged.
 */
package extension.klb.ParsePush;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

public class PFInterface 
{
	// ***************************************************************************************************
	// Static Members
	// ***************************************************************************************************

	static String appId = null;
	/**
	 * Both credentials stay null if the manifest has no metadata bundle or the lookup fails, and
	 * Parse.initialize is then called with those nulls.
	 */
	static String clientKey = null;

	// ***************************************************************************************************
	// Public Interface
	// ***************************************************************************************************

	public static void afterOnApplicationCreate(Application app)
	{			
        try
        {
            // GET_META_DATA is required, otherwise info.metaData is not filled in.
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = info.metaData;

            if(bundle != null)
            {
	            appId = bundle.getString("parse_app_id");
	            clientKey = bundle.getString("parse_client_key");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        catch(NullPointerException ex)
        {

        }
		
		// This runs whatever the outcome of the metadata lookup, because both catch blocks fall
		// through to it.
		Parse.initialize(app, appId, clientKey);
		// The returned installation is not kept; the call only fetches the current installation
		// right after initialization.
		ParseInstallation.getCurrentInstallation();
		
		// The callback runs later, when the subscription completes, and only logs the outcome.
		ParsePush.subscribeInBackground("", new SaveCallback() 
		{
		    @Override
		    public void done(ParseException e) 
		    {
		        if (e == null) 
		        {
		            Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
		        } 
		        else 
		        {
		            Log.e("com.parse.push", "failed to subscribe for push", e);
		        }
		    }
		});
	}
	
	public static String getParseObjectId()
	{
		// allowPush=true is set only in memory here and is not saved, so it reaches the server
		// only with a later save such as the ones in parseIncrementValue or parseSetValue.
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		if(installation != null)
		{
			installation.put("allowPush", true);
			String objId = installation.getObjectId();
			if(objId != null)
			{
				return objId;
			}
		}	
		// The empty string is returned when there is no installation or it has no server object id
		// yet, for example before its first save has completed.
		return "";
	}	
	
	public static void parseIncrementValue(String key)
	{
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		if(installation != null)
		{
			// increment adds one to the numeric field named by key, so a field holding 3 is saved
			// as 4.
			installation.increment(key);

			installation.saveInBackground(new SaveCallback() 
			{
				@Override
				public void done(ParseException e) 
				{
					if(e == null)
					{
						Log.d("com.parse.push", "parseIncrementValue success");
					}
					else
					{
						Log.d("com.parse.push", "parseIncrementValue failure", e);
					}
				}
			});
		}
	}
	
	public static void parseSetValue(String key, String value)
	{
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		
		if(installation != null)
		{
			// The value is stored as a string and replaces any earlier value under the same key.
			installation.put(key, value);

			installation.saveInBackground(new SaveCallback() 
			{
				@Override
				public void done(ParseException e) 
				{
					if(e == null)
					{
						Log.d("com.parse.push", "parseSetValue success");
					}
					else
					{
						Log.d("com.parse.push", "parseSetValue failure", e);
					}
				}
			});
		}
	}
	
	// ***************************************************************************************************
	// Implementation Details
	// ***************************************************************************************************
	
	public static native void parsePushExtensionCallback(int cmd, String msg);

}
