/*
 * Stand-in for Google Play services (not served by any registry): an error dialog for the errors
 * that the user can fix on the device (services missing, out of date, disabled or invalid), none
 * for the others.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;

public class GooglePlayServicesUtil {
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		Log.i("GooglePlayServicesUtil", "getErrorDialog " + errorCode);
		if (errorCode != 1 && errorCode != 2 && errorCode != 3 && errorCode != 9) {
			return null;
		}
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
