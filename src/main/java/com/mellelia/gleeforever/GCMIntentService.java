/*
 * Handles push messages passed on by the GCM receiver and shows them as a status-bar notification
 * that opens GameEngineActivity. GcmBroadcastReceiver starts this service with a wakeful intent.
 * onHandleIntent sorts the message by type, calls showNotification only for ordinary messages, and
 * then releases the wake lock. The text and ticker come from the "message" and "ticker" extras,
 * while the title and icon come from RClassReference.
 */
package com.mellelia.gleeforever;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import klb.android.GameEngine.GameEngineActivity;
import klb.android.GameEngine.RClassReference;

public class GCMIntentService extends IntentService {
	public GCMIntentService() {
		// The string given to IntentService only names its worker thread.
		super(RClassReference.getGCMSenderIDString());
	}
	
    @Override
    protected void onHandleIntent(Intent intent) {
    	
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Only regular messages that carry extras produce a notification; send-error and deleted
        // messages are ignored. The wake lock id that GcmBroadcastReceiver adds is not the message's.
        Bundle message = new Bundle(extras);
        message.remove("android.support.content.wakelockid");
        if (!message.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Reads from the original extras, not the copy; a missing key yields null.
                showNotification(extras.getString("message"),extras.getString("ticker"));

            }
        }

        // Reached for ignored message types too, so the receiver's wake lock is released either
        // way.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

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
    	  
    	  // A null or empty ticker leaves the builder without ticker text.
    	  if(ticker!=null && !ticker.equals(""))
    		  builder.setTicker(ticker);
    	  
    	  builder.setContentIntent(pendingIntent);
    	  // Posted under an id from RClassReference.getAppName(), so a later push with that id
    	  // replaces this one. LocalNotificationIntentService uses that id plus one.
    	  notificationManager.notify(RClassReference.getAppName(), builder.build());
    }
}
