/*
 * Drives the engine's Play Games calls in PFInterface against the GoogleApiClient stub, with the
 * test acting as the service. signIn, fail and suspend stand for the service's answers, and
 * callOnActivityResult stands for the sign-in screen or the achievement list closing. Results are
 * read from three log tags. "GoogleApiClient" records connects, "Games" records sign-outs, and
 * "GameEngine" records the gpgsExtensionCallback codes sent back to the game.
 */
package extension.klb.PfGameAccount;

import static java.util.Arrays.asList;
import static klb.android.GameEngine.TestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;

import klb.android.GameEngine.GameEngineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The engine's Play Games calls; the test plays the Play Games service and its sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	private GameEngineActivity activity;

	@Before
	public void setUp() {
		// The client is static and outlives a test. Clearing it makes the first connectGooglePlay
		// of each test build a new stub client, whose callbacks signIn and fail then call.
		PFInterface.mGoogleApiClient = null;
		activity = Robolectric.buildActivity(GameEngineActivity.class).setup().get();
	}

	/**
	 * The same tag also carries the builder's addApi and addScope entries, so only exact "connect"
	 * entries are counted.
	 */
	private int connectCount() {
		return (int) messages("GoogleApiClient").stream().filter("connect"::equals).count();
	}

	@Test
	public void signInReadsThePlayerAndDisconnectSignsOut() {
		assertEquals("", PFInterface.getGooglePlayPlayerId());
		PFInterface.connectGooglePlay();
		PFInterface.mGoogleApiClient.signIn(new Player("player-1", "Alice"));
		// The client is already connected here, so this call does not reconnect: the connect count
		// below stays at 1.
		PFInterface.connectGooglePlay();
		assertEquals(1, connectCount());
		assertEquals("player-1", PFInterface.getGooglePlayPlayerId());
		assertEquals("Alice", PFInterface.getGooglePlayPlayerName());

		PFInterface.disconnectFromGooglePlay();
		assertEquals(asList("signOut"), messages("Games"));
		assertEquals("", PFInterface.getGooglePlayPlayerName());
		// Two code-0 callbacks come from the sign-in and the repeated connect, then code 3 from
		// the disconnect.
		assertEquals(asList("gpgsExtensionCallback 0 ", "gpgsExtensionCallback 0 ", "gpgsExtensionCallback 3 "), messages("GameEngine"));
	}

	@Test
	public void failureWithResolutionStartsSignInScreenAndItsResultDecides() {
		ShadowActivity shadow = shadowOf(activity);
		// The stub's startResolutionForResult sends this intent's IntentSender, which the shadow
		// records as the sign-in screen.
		PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		PFInterface.connectGooglePlay();
		PFInterface.mGoogleApiClient.fail(new ConnectionResult(4, signIn));
		// 11201 is the request code the engine uses for the sign-in screen, and the result must
		// come back under the same code.
		assertEquals(11201, shadow.getLastIntentSenderRequest().requestCode);
		shadow.callOnActivityResult(11201, Activity.RESULT_OK, null);
		// RESULT_OK from the sign-in screen starts a second connect.
		assertEquals(2, connectCount());

		PFInterface.mGoogleApiClient.fail(new ConnectionResult(4, signIn));
		shadow.callOnActivityResult(11201, Activity.RESULT_CANCELED, null);
		PFInterface.connectGooglePlay();
		PFInterface.mGoogleApiClient.fail(new ConnectionResult(4, signIn));
		shadow.callOnActivityResult(11201, 7, null);
		// Only two entries are expected: RESULT_CANCELED gives code 2, and any other result, here
		// 7, gives code 1. The RESULT_OK path adds none.
		assertEquals(asList("gpgsExtensionCallback 2 ", "gpgsExtensionCallback 1 "), messages("GameEngine"));
	}

	@Test
	public void failureWithoutResolutionShowsErrorDialogOrAlert() {
		PFInterface.connectGooglePlay();
		// Code 2 has no resolution, and the stub's GooglePlayServicesUtil gives a dialog only for
		// codes 1, 2, 3 and 9. The test expects that dialog rather than the "login failed" alert.
		PFInterface.mGoogleApiClient.fail(new ConnectionResult(2, null));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotEquals("login failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		PFInterface.mGoogleApiClient.fail(new ConnectionResult(8, null));
		// Two failures have produced one callback so far.
		assertEquals(1, messages("GameEngine").size());
		PFInterface.connectGooglePlay();
		PFInterface.mGoogleApiClient.fail(new ConnectionResult(8, null));
		// After a fresh connect, code 8 gets no dialog from the stub, so the engine shows its own
		// "login failed" alert.
		assertEquals("login failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		PFInterface.mGoogleApiClient.suspend(1);
		// The suspension adds code 3 after the two failure callbacks.
		assertEquals(asList("gpgsExtensionCallback 1 ", "gpgsExtensionCallback 1 ", "gpgsExtensionCallback 3 "), messages("GameEngine"));
	}

	@Test
	public void achievementsNeedConnectionAndTheListReportsItsClose() {
		// Before any connect, the report is refused and returns false.
		assertFalse(PFInterface.reportGooglePlayAchievementProgress("ach-1", 5));
		PFInterface.connectGooglePlay();
		PFInterface.mGoogleApiClient.signIn(new Player("player-1", "Alice"));
		assertTrue(PFInterface.reportGooglePlayAchievementProgress("ach-1", 5));
		// The stub's setSteps stores the step count per achievement id, so the value sent can be
		// read back here.
		assertEquals(Integer.valueOf(5), PFInterface.mGoogleApiClient.steps.get("ach-1"));

		PFInterface.showAchievementList();
		// 11202 is the request code for the achievement list.
		assertEquals(11202, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// RESULT_RECONNECT_REQUIRED is expected to leave the client disconnected and to report
		// code 4.
		shadowOf(activity).callOnActivityResult(11202, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(PFInterface.isConnectedToGooglePlay());
		// Index 1 is checked because index 0 holds the code-0 callback from the sign-in.
		assertEquals("gpgsExtensionCallback 4 ", messages("GameEngine").get(1));
	}
}
