/*
 * Shows a locally scheduled notification when AlarmBroadcastReceiver forwards an alarm intent
 * here. onHandleIntent takes the text and ticker from the intent extras, builds a notification
 * that opens GameEngineActivity, and then releases the receiver's wake lock.
 */
package com.mellelia.gleeforever;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import klb.android.GameEngine.GameEngineActivity;
import klb.android.GameEngine.RClassReference;

public class LocalNotificationIntentService extends IntentService {
	public LocalNotificationIntentService() {
		super(null);
	}
	
    @Override
    protected void onHandleIntent(Intent intent) {
    	
        Bundle extras = intent.getExtras();
        // The intent must carry extras, since getExtras() is dereferenced directly; a missing
        // key_message or key_ticker becomes null.
        showNotification(extras.getString("key_message"),extras.getString("key_ticker"));
        // Pairs with startWakefulService in AlarmBroadcastReceiver, which took the wake lock being
        // released here.
        AlarmBroadcastReceiver.completeWakefulIntent(intent);

    }
    
    private void showNotification(String message,String ticker){
    	
    	String message_title = RClassReference.getAppName(this.getApplicationContext());    	
    	int icon = RClassReference.getICLauncher();
    	long when = System.currentTimeMillis();
    	     	    	
    	  NotificationManager notificationManager = (NotificationManager) 
    			  this.getSystemService(Context.NOTIFICATION_SERVICE);
 
    	  PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,new Intent(this, GameEngineActivity.class), 0);
    	  
    	  NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
    			  setSmallIcon(icon).setContentTitle(message_title).setContentText(message).setWhen(when);
    	  
    	  if(ticker!=null && ticker!="" && ticker.length()>0)
    		  builder.setTicker(ticker);
    	  
    	  builder.setContentIntent(pendingIntent);
    	  // Offset by one from the id GCMIntentService uses, so a local notification and a push
    	  // notification can be shown side by side.
    	  notificationManager.notify(RClassReference.getAppName()+1, builder.build());
    }
}
