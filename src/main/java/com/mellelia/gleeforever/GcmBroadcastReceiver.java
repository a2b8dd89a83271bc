package com.mellelia.gleeforever;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Hands the GCM intent to GCMIntentService under a wake lock, which that service releases
		// with completeWakefulIntent.
		ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());

		startWakefulService(context, (intent.setComponent(comp)));

		setResultCode(Activity.RESULT_OK);

	}
}
