/*
 * Runs the app's notification path under Robolectric. A broadcast goes to the app's receivers,
 * which start an IntentService under a wake lock. The test then runs that service by hand and
 * checks what NotificationManager holds. Local alarm notifications and GCM pushes post under
 * different ids, so both can be shown at once.
 */
package com.mellelia.gleeforever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import klb.android.GameEngine.GameEngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/**
	 * A new test instance per test, so each test starts with an empty notification manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Sends the broadcast as AlarmManager or GCM would, then runs the service that it started. */
	private void deliver(Intent broadcast) {
		// Setting the package limits delivery to this app's own receivers.
		app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
		// Broadcasts are delivered on the main looper, so the receiver runs only once it idles.
		shadowOf(Looper.getMainLooper()).idle();
		// A held wake lock shows that the receiver started its service through
		// startWakefulService.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		Intent started = shadowOf(app).getNextStartedService();
		// The started component picks the service: GcmBroadcastReceiver targets GCMIntentService,
		// and every other intent here goes to the local notification service.
		if (started.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
			Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		} else {
			Robolectric.buildIntentService(LocalNotificationIntentService.class, started).create().handleIntent();
		}
		// The service has to release the receiver's wake lock once it finishes, which
		// completeWakefulIntent does.
		assertFalse(wakeLock.isHeld());
	}

	private Intent push(String type) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		// With a null type, the message_type extra is left out entirely.
		return type == null ? intent : intent.putExtra("message_type", type);
	}

	@Test
	public void alarmPostsLocalNotificationThatOpensTheGame() {
		deliver(new Intent("com.mellelia.gleeforever.LOCAL_NOTIFICATION").putExtra("key_message", "Live starts").putExtra("key_ticker", "Ticker"));

		// Local notifications post under the id R.string.app_name + 1, and pushes post under
		// R.string.app_name.
		Notification notification = shadowOf(notifications).getNotification(R.string.app_name + 1);
		assertEquals("Glee Forever", shadowOf(notification).getContentTitle());
		assertEquals("Live starts", shadowOf(notification).getContentText());
		assertEquals("Ticker", notification.tickerText);
		assertEquals(R.drawable.ic_launcher, notification.icon);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GameEngineActivity.class.getName(), opens.getComponent().getClassName());

		// The same id makes this delivery replace the first notification.
		deliver(new Intent("com.mellelia.gleeforever.LOCAL_NOTIFICATION").putExtra("key_message", "Again").putExtra("key_ticker", ""));
		// An empty ticker string results in no ticker text at all.
		assertNull(shadowOf(notifications).getNotification(R.string.app_name + 1).tickerText);
	}

	@Test
	public void pushMessagePostsBesideTheLocalOne() {
		deliver(new Intent("com.mellelia.gleeforever.LOCAL_NOTIFICATION").putExtra("key_message", "Local").putExtra("key_ticker", "T"));
		deliver(push("gcm").putExtra("message", "New song").putExtra("ticker", "Push ticker"));

		// The push uses the extras message and ticker, not the local keys key_message and
		// key_ticker.
		Notification notification = shadowOf(notifications).getNotification(R.string.app_name);
		assertEquals("Glee Forever", shadowOf(notification).getContentTitle());
		assertEquals("New song", shadowOf(notification).getContentText());
		assertEquals("Push ticker", notification.tickerText);
		// The two ids differ, so the push does not replace the local notification.
		assertEquals(2, notifications.getActiveNotifications().length);
	}

	@Test
	public void errorsDeletionsAndEmptyMessagesPostNothing() {
		// Neither of these message types posts a notification, even though a message is present.
		deliver(push("send_error").putExtra("message", "m"));
		deliver(push("deleted_messages").putExtra("message", "m"));
		// With no message_type and no message, nothing is posted either.
		deliver(push(null));
		assertEquals(0, notifications.getActiveNotifications().length);
	}
}
