/*
 * Turns an alarm broadcast into a wakeful start of LocalNotificationIntentService, reusing the
 * received intent and its extras, so a wake lock holds until that service calls
 * completeWakefulIntent.
 */
package com.mellelia.gleeforever;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AlarmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ComponentName comp = new ComponentName(context.getPackageName(), LocalNotificationIntentService.class.getName());

		startWakefulService(context, (intent.setComponent(comp)));

		setResultCode(Activity.RESULT_OK);

	}
}
