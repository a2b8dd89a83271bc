/*
 * Drives Google Play Games sign-in, sign-out, player lookup and achievements through one
 * GoogleApiClient held in static fields, and reports outcomes to native code through
 * gpgsExtensionCallback with the CMD_ codes. afterOnCreate must run first to store the activity,
 * because connectGooglePlay builds the client lazily from it and registers the single instance me
 * for connection callbacks. On a failed connection, onConnectionFailed starts a resolution or
 * shows an error dialog under REQUEST_CODE_LOGIN. The host activity must forward activity results
 * to afterOnActivityResult, which then reconnects or reports a cancel or failure. isResolvingError
 * stops overlapping failures from launching a second resolution.
 */
package extension.klb.PfGameAccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;

public class PFInterface implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    // ***************************************************************************************************
    // Defines
    // ***************************************************************************************************
	
    // Request code to use when launching the resolution activity
    final static int REQUEST_CODE_LOGIN = 11201;
    /**
     * Results carrying either request code are handled in afterOnActivityResult; any other code is
     * left to the caller.
     */
    final static int REQUEST_CODE_ACHIEVEMENT_LIST = 11202;
    
    // Error Code
    final static int CMD_CONNECTED					= 0;
    /**
     * These are passed as the first argument of gpgsExtensionCallback; every call in this class
     * passes an empty message.
     */
    final static int CMD_CONNECT_FAILED				= 1;
    final static int CMD_CONNECT_CANCELED			= 2;
    final static int CMD_DISCONNECTED				= 3;
    final static int CMD_ACHIEVEMENT_LIST_CLOSED	= 4;

	// ***************************************************************************************************
	// Statics Members
	// ***************************************************************************************************

    static Activity mActivity;
    static GoogleApiClient mGoogleApiClient;
    /**
     * True while a resolution or error dialog is pending. It is set in onConnectionFailed and
     * cleared by a successful login result, by the error dialog's dismissal, or by
     * connectGooglePlay.
     */
    static boolean isResolvingError = false;
    /**
     * This single instance is the listener, because the Google API callbacks are instance methods
     * while the rest of the interface is static.
     */
    static PFInterface me = new PFInterface();
	
	// ***************************************************************************************************
	// Creation/Public Interface
	// ***************************************************************************************************

	public static void afterOnCreate(Activity activity, Bundle savedInstanceState)
	{
		// Only the activity is kept; savedInstanceState is ignored.
		mActivity = activity;
	}

	public static void afterOnStart()
	{
	}

	public static void afterOnStop()
	{
	}
	
	public static boolean afterOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
        // Returns true only for the two request codes handled here, which tells the caller that
        // the result was consumed.
        boolean result = false;
        
		if (requestCode == REQUEST_CODE_LOGIN)
        {
			if( resultCode == Activity.RESULT_OK )
			{
				// If the error resolution was successful we should continue
				// processing errors.

				mGoogleApiClient.connect();
				isResolvingError = false;
			}
			else
			{
				if( resultCode == Activity.RESULT_CANCELED )
				{
					gpgsExtensionCallback(CMD_CONNECT_CANCELED,"");
				}
				else
				{
					// Any other non-OK code is reported as a failure.
					gpgsExtensionCallback(CMD_CONNECT_FAILED,"");
				}
				// After a cancel or failure the client is left disconnected, so a later
				// connectGooglePlay starts a fresh connect.
				mGoogleApiClient.disconnect();
			}
			result = true;
        }
		else if (requestCode == REQUEST_CODE_ACHIEVEMENT_LIST)
		{
			// A reconnect-required result from the achievements screen drops the connection, and
			// the closed callback is sent in every case.
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
				mGoogleApiClient.disconnect();
			}
			gpgsExtensionCallback(CMD_ACHIEVEMENT_LIST_CLOSED,"");
			result = true;
		}

        return result;
	}

	public static boolean isConnectedToGooglePlay()
	{
		// This null-checked variant is for callers that may run before connectGooglePlay has built
		// the client.
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	static boolean isConnected()
	{
		// Assumes mGoogleApiClient is non-null; both callers in this class create it or check it
		// first.
		return mGoogleApiClient.isConnected();
	}

	public static void connectGooglePlay()
	{
		// Reset our error flag before we start sign in
		isResolvingError = false;

		if (mGoogleApiClient == null)
		{
			mGoogleApiClient =
                new GoogleApiClient.Builder(mActivity)
	            .addConnectionCallbacks(me)
	            .addOnConnectionFailedListener(me)
	            .addApi(Games.API).addScope(Plus.SCOPE_PLUS_LOGIN)
	            .build();
		}

		// While a connect is in progress nothing is done, because the outcome arrives later
		// through onConnected or onConnectionFailed. When the client is already connected,
		// CMD_CONNECTED is reported at once, since no new connect is started.
		if (!mGoogleApiClient.isConnecting())
		{
			if (isConnected())
			{
				gpgsExtensionCallback(CMD_CONNECTED,"");
			}
			else
			{
				mGoogleApiClient.connect();
			}
		}
	}

	public static void disconnectFromGooglePlay()
	{
		// Signs out and always notifies native code with CMD_DISCONNECTED.
		disconnectFromGooglePlay(true);
	}

	public static void disconnectFromGooglePlay(boolean fireCallback)
	{
		if (mGoogleApiClient != null)
		{
			if (isConnected())
			{
				// Sign-out is issued only while the client is connected; disconnect runs either
				// way.
				Games.signOut(mGoogleApiClient);
			}
			mGoogleApiClient.disconnect();
		}

		// Notify the native side of the disconnection ourselves

		if (fireCallback)
		{
			// Passing false lets a caller tear the connection down without notifying native code.
			gpgsExtensionCallback(CMD_DISCONNECTED,"");
		}
	}

	private static Player getMyPlayerObject()
	{
		// Returns null when no client exists or it is not connected. The getters turn that null
		// into empty strings, and reportGooglePlayAchievementProgress turns it into false.
		return (mGoogleApiClient == null || !mGoogleApiClient.isConnected())?null:Games.Players.getCurrentPlayer(mGoogleApiClient);
	}

	public static String getGooglePlayPlayerId()
	{
		Player googlePlayerMe = getMyPlayerObject();
		return (googlePlayerMe == null)?"":googlePlayerMe.getPlayerId();
	}

	public static String getGooglePlayPlayerName()
	{
		Player googlePlayerMe = getMyPlayerObject();
		return (googlePlayerMe == null)?"":googlePlayerMe.getDisplayName();
	}

	// ***************************************************************************************************
	// Google Play API
	// ***************************************************************************************************

	@Override
	public void onConnected(Bundle connectionHint)
	{
		// Fires both for connects started by connectGooglePlay and for the reconnect after a
		// successful login resolution.
		gpgsExtensionCallback(CMD_CONNECTED,"");
	}

	@Override
	public void onConnectionSuspended(int cause) 
	{
		// A suspended connection is reported to native code in the same way as an explicit
		// disconnect.
		gpgsExtensionCallback(CMD_DISCONNECTED,"");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
        if (isResolvingError) 
        {
            // Already attempting to resolve an error.
            return;
        } 
        else if (result.hasResolution()) 
        {
            // The flag is set before launching, so failures that arrive while the resolution
            // screen is open return early at the check above.
            isResolvingError = true;
            try 
            {
                // The result of the resolution comes back to afterOnActivityResult with
                // REQUEST_CODE_LOGIN.
                result.startResolutionForResult(mActivity, REQUEST_CODE_LOGIN);
            } 
            catch (IntentSender.SendIntentException e) 
            {
                // There was an error with the resolution intent. Try again.
                mGoogleApiClient.connect();
            }
        } 
        else 
        {
            isResolvingError = true;

            // Show dialog using GooglePlayServicesUtil.getErrorDialog()
            int errorCode = result.getErrorCode();
            
            // Because REQUEST_CODE_LOGIN is passed, an activity that the dialog launches also
            // reports back through afterOnActivityResult.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, mActivity, REQUEST_CODE_LOGIN);
            if( errorDialog != null ) 
            {
            	errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    			{
    				@Override
    				public void onDismiss(DialogInterface dialog) 
    				{
    					isResolvingError = false;
    				}
    			});
            	errorDialog.show();
            }
            else
            {
            	// This path sets no dismiss listener, so isResolvingError stays set until
            	// connectGooglePlay resets it.
            	showAlert(mActivity, "login failed");
            }
            // Native code is told of the failure at once, without waiting for the user to act on
            // the dialog.
            gpgsExtensionCallback(CMD_CONNECT_FAILED,"");
        }
	}

	// ***************************************************************************************************
	// Achievement Interface
	// ***************************************************************************************************

	public static void showAlert(Activity activity, String message)
	{
		(new AlertDialog.Builder(activity)).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
	}

	public static boolean reportGooglePlayAchievementProgress(String id, int progress)
	{
		boolean result = true;

		// progress is sent as the achievement's step count. The return value only tells whether a
		// connected player existed, not whether the update succeeded.
		Player googlePlayerMe = getMyPlayerObject();
		if (googlePlayerMe == null)
		{
			result = false;
		} 
		else
		{
			Games.Achievements.setSteps(mGoogleApiClient, id, progress);
		}

		return result;
	}
	
	public static void showAchievementList()
	{
		// The result of this screen comes back as REQUEST_CODE_ACHIEVEMENT_LIST, which
		// afterOnActivityResult turns into CMD_ACHIEVEMENT_LIST_CLOSED.
		mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_CODE_ACHIEVEMENT_LIST);
	}

	// ***************************************************************************************************
	// Implementation Details
	// ***************************************************************************************************

	public static native void gpgsExtensionCallback(int cmd, String msg);
}
