/*
 * Checks that GameEngineActivity's lifecycle and KLBExtensionRuntime's call reach each extension,
 * read back from what the stub SDKs logged. It covers how call picks the hooks that run from the
 * arguments given, what it returns when an extension handles a result, and that an extension's
 * exception is passed on to the caller.
 */
package klb.android.GameEngine;

import static java.util.Arrays.asList;
import static klb.android.GameEngine.TestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameEngineActivityTest {

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
	}

	@Test
	public void applicationAndLifecycleReachEveryExtension() throws Exception {
		ActivityController<GameEngineActivity> controller = Robolectric.buildActivity(GameEngineActivity.class).setup();
		GameEngineActivity activity = controller.get();
		assertSame(activity, PFInterface.getActivity());
		assertNotNull(Session.getActiveSession());
		// mActivity is a private static field of the Play Games PFInterface, so it is read by
		// reflection.
		Field gamesActivity = extension.klb.PfGameAccount.PFInterface.class.getDeclaredField("mActivity");
		gamesActivity.setAccessible(true);
		assertSame(activity, gamesActivity.get(null));
		// Drives the rest of the lifecycle, so the logs below record every step from creation to
		// destruction.
		controller.newIntent(new Intent()).pause().stop().destroy();

		assertEquals(asList("initAndStartSession local-smartbeat-token", "enableLogCat", "notifyOnResume", "notifyOnPause"), messages("SmartBeat"));
		assertEquals(asList("startWithAppId local-chartboost-app local-chartboost-signature", "onCreate", "onStart", "onResume",
				"onPause", "onStop", "onDestroy"), messages("Chartboost"));
		// The referrer is null because no install referrer was broadcast in this test.
		assertEquals(asList("connect LOCALTENJINKEY referrer=null"), messages("TenjinSDK"));
		assertEquals(asList("onCreate", "onResume", "onNewIntent"), messages("SDKWrapper"));
	}

	@Test
	public void hooksTakeTheFirstArgumentsAndNeedAllTheirOwn() {
		Activity activity = Robolectric.buildActivity(GameEngineActivity.class).setup().get();
		KLBExtensionRuntime runtime = KLBExtensionRuntime.getInstance();

		// afterOnPause() and afterOnPause(Activity) both run; neither needs the extra argument.
		assertFalse(runtime.call("afterOnPause", activity, "extra"));
		// Entries 0 to 2 are startWithAppId, onCreate and onStart from setup, so the pause shows
		// at index 4.
		assertEquals(asList("onResume", "onPause"), messages("Chartboost").subList(3, 5));
		assertEquals("notifyOnPause", messages("SmartBeat").get(3));
		// Every afterOnCreate takes two parameters: none runs with none given.
		assertFalse(runtime.call("afterOnCreate"));
		// Still five entries: no afterOnCreate ran.
		assertEquals(5, messages("Chartboost").size());
	}

	@Test
	public void activityResultIsHandledWhenAnyExtensionHandlesIt() {
		Activity activity = Robolectric.buildActivity(GameEngineActivity.class).setup().get();
		KLBExtensionRuntime runtime = KLBExtensionRuntime.getInstance();

		// The Play Games extension handles request 11202, so call returns true, and a cancel there
		// reports code 4.
		assertTrue(runtime.call("afterOnActivityResult", activity, 11202, Activity.RESULT_CANCELED, null));
		assertEquals(asList("gpgsExtensionCallback 4 "), messages("GameEngine"));
		// No extension handles request code 1, so call returns false.
		assertFalse(runtime.call("afterOnActivityResult", activity, 1, Activity.RESULT_OK, null));
	}

	@Test
	public void extensionExceptionReachesTheCaller() {
		// The extension's IllegalArgumentException is not swallowed by call.
		assertThrows(IllegalArgumentException.class, () -> KLBExtensionRuntime.getInstance().call("parseSetValue", null, "value"));
	}
}
