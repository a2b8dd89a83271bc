/*
 * Drives the FacebookLogin extension's PFInterface inside a running GameEngineActivity and reads
 * its results from the messages logged under GameEngine. Login screens are run by hand: the
 * request that the session starts is built as a LoginActivity, its web dialog is sent a redirect,
 * and its result goes back to the game activity. A cached token opens a session with no screen at
 * all. With GraphAnswer installed, Graph requests are answered from GraphAnswer.body, and the URLs
 * they asked for can be checked.
 */
package extension.klb.FacebookLogin;

import static java.util.Arrays.asList;
import static klb.android.GameEngine.TestSupport.await;
import static klb.android.GameEngine.TestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import klb.android.GameEngine.GameEngineActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The engine's Facebook calls. The test plays Facebook's pages (the web dialogs' redirects) and
 * its Graph API (GraphAnswer); results reach the engine stand-in as facebookExtensionCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private GameEngineActivity activity;

	@Before
	public void setUp() throws Exception {
		// The Facebook SDK's network calls need the INTERNET permission granted.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		// Session keeps its context and active session in statics that outlive the per-test
		// application, so both are cleared before each test.
		Field staticContext = Session.class.getDeclaredField("staticContext");
		staticContext.setAccessible(true);
		staticContext.set(null, null);
		Session.setActiveSession(null);
		// setup runs create, start and resume, so the extensions get their hooks and this activity
		// is the one that starts login screens.
		activity = Robolectric.buildActivity(GameEngineActivity.class).setup().get();
	}

	/**
	 * Searches depth first in child order and returns the first WebView found, or null when the
	 * tree holds none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Facebook's page in the newest web dialog redirects to url. */
	private static void redirect(String url) {
		// Dialogs are searched from the last one shown, so the newest web dialog answers. Dialogs
		// without a WebView are skipped.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			WebView webView = findWebView(dialogs.get(i).getWindow().getDecorView());
			if (webView != null) {
				// Passing the URL to the WebViewClient acts like the page navigating there, which
				// is how the SDK's dialogs receive their outcome.
				shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
				// Idling the looper runs the callbacks that the redirect posted.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no web dialog shown");
	}

	/** The login screen that the session started: Facebook's page answers, the result returns to the game. */
	private void login(String redirect) throws InterruptedException {
		// The next intent started for a result is the session's login request; taking it consumes
		// it.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started.intent);
		// On a device, startActivityForResult would give the login screen the game as its caller.
		shadowOf(login.get()).setCallingPackage(app.getPackageName());
		login.setup();
		redirect(redirect);
		// Finishing can come after the redirect has returned, so the test waits until isFinishing
		// turns true.
		await(login.get()::isFinishing, finishing -> finishing);
		// The login's result code and intent reach the game as onActivityResult, which completes
		// the session.
		shadowOf(activity).receiveResult(started.intent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user who logged in before: the session opens from the cached token with no UI. */
	private void openCachedSession() {
		SharedPreferencesTokenCachingStrategy cache = new SharedPreferencesTokenCachingStrategy(app);
		Bundle token = new Bundle();
		TokenCachingStrategy.putToken(token, "CACHED");
		// The token expires one hour (3600000 ms) from now, so it is still valid and the session
		// can open from it.
		TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000));
		TokenCachingStrategy.putPermissions(token, asList("public_profile", "email"));
		TokenCachingStrategy.putDeclinedPermissions(token, new ArrayList<String>());
		TokenCachingStrategy.putSource(token, AccessTokenSource.WEB_VIEW);
		TokenCachingStrategy.putLastRefreshDate(token, new Date());
		cache.save(token);
		// connectFacebook finds the saved token and opens with no login screen, as
		// cachedLoginOpensWithoutUi checks.
		PFInterface.connectFacebook("email");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Graph's answer to the batch that checks a re-authorized token: /me with the previous token,
	 * /me with the new one, then /me/permissions.
	 */
	private static String reauthorizationAnswer(List<String> granted, List<String> declined) throws JSONException {
		// For granted a and declined b, the data list becomes
		// [{"permission":"a","status":"granted"},{"permission":"b","status":"declined"}].
		JSONArray permissions = new JSONArray();
		for (String permission : granted) {
			permissions.put(new JSONObject().put("permission", permission).put("status", "granted"));
		}
		for (String permission : declined) {
			permissions.put(new JSONObject().put("permission", permission).put("status", "declined"));
		}
		// The first two answers carry the same id, so the previous token and the new one both
		// resolve to user 10.
		String me = new JSONObject().put("id", "10").toString();
		return new JSONArray().put(new JSONObject().put("code", 200).put("body", me)).put(new JSONObject().put("code", 200).put("body", me))
				.put(new JSONObject().put("code", 200).put("body", new JSONObject().put("data", permissions).toString())).toString();
	}

	/** The permission names that the next login screen is asked for. */
	@SuppressWarnings("unchecked")
	private List<String> requested() throws Exception {
		// Peeking leaves the request in place, so login can still take it afterwards.
		Object request = shadowOf(activity).peekNextStartedActivityForResult().intent.getSerializableExtra("request");
		// The permission list sits in a private field of the request object, so it is read by
		// reflection.
		Field permissions = request.getClass().getDeclaredField("permissions");
		permissions.setAccessible(true);
		return (List<String>) permissions.get(request);
	}

	private String awaitCallback(int command) throws InterruptedException {
		// For command 8, the prefix is "facebookExtensionCallback 8 ", and what follows it is
		// returned.
		String prefix = "facebookExtensionCallback " + command + " ";
		return await(() -> messages("GameEngine").stream().filter(message -> message.startsWith(prefix))
				.map(message -> message.substring(prefix.length())).findFirst().orElse(null), params -> params != null);
	}

	@Test
	public void webLoginReportsTokenAndDisconnectClearsIt() throws Exception {
		PFInterface.connectFacebook("email,user_friends");
		login("fbconnect://success#access_token=ABC&expires_in=3600&granted_scopes=public_profile,email&denied_scopes=user_friends");
		// Only the granted token is reported, in one callback. The user_friends that was denied
		// does not appear in it.
		assertEquals(asList("facebookExtensionCallback 0 {\"state\":513,\"access_token\":\"ABC\"}"), messages("GameEngine"));
		assertEquals(513, PFInterface.getSessionState());
		assertEquals("ABC", PFInterface.getFacebookAccessToken());

		// After disconnect, the state reads 258, the token is empty and the cached token is
		// removed. Only with no active session at all does the state read -1.
		PFInterface.disconnectFacebook();
		assertEquals(258, PFInterface.getSessionState());
		assertEquals("", PFInterface.getFacebookAccessToken());
		assertFalse(TokenCachingStrategy.hasTokenInformation(new SharedPreferencesTokenCachingStrategy(app).load()));
		Session.setActiveSession(null);
		assertEquals(-1, PFInterface.getSessionState());
	}

	@Test
	public void failedLoginReportsItsState() throws Exception {
		PFInterface.connectFacebook("email");
		// A redirect that carries an error reports state 257 and no access token.
		login("fbconnect://success?error=access_denied&error_description=denied");
		assertEquals(asList("facebookExtensionCallback 0 {\"state\":257}"), messages("GameEngine"));
	}

	@Test
	public void cachedLoginOpensWithoutUi() {
		openCachedSession();
		// Nothing was started for a result, which shows that no login screen was used.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(asList("facebookExtensionCallback 0 {\"state\":513,\"access_token\":\"CACHED\"}"), messages("GameEngine"));
	}

	@Test
	public void permissionsAreRequestedAndListedOnlyWithOpenSession() throws Exception {
		// With no session, neither call logs anything.
		PFInterface.requestReadPermissions("user_birthday");
		PFInterface.getGrantedPermissions();
		assertEquals(0, messages("GameEngine").size());

		GraphAnswer.install();
		openCachedSession();
		// An empty permission list is still a request, and it happens before any Graph answer is
		// set.
		PFInterface.requestReadPermissions("");
		// The answer is set before each request, because the reauthorization check asks Graph
		// while that login is completing.
		GraphAnswer.body = reauthorizationAnswer(asList("public_profile", "email", "user_birthday"), new ArrayList<String>());
		PFInterface.requestReadPermissions("user_birthday,user_likes");
		// Only the newly requested names are passed to the login screen, in the order they were
		// given.
		assertEquals(asList("user_birthday", "user_likes"), requested());
		login("fbconnect://success#access_token=DEF&expires_in=3600&granted_scopes=public_profile,email,user_birthday");
		GraphAnswer.body = reauthorizationAnswer(asList("public_profile", "email", "user_birthday", "manage_pages"), asList("publish_actions"));
		PFInterface.requestPublishPermissions("publish_actions,manage_pages");
		assertEquals(asList("publish_actions", "manage_pages"), requested());
		login("fbconnect://success#access_token=GHI&expires_in=3600&granted_scopes=public_profile,email,user_birthday,manage_pages"
				+ "&denied_scopes=publish_actions");
		PFInterface.getGrantedPermissions();
		PFInterface.getDeclinedPermissions();
		// Message 0 is the cached open. The last two expected messages carry the granted
		// permissions and then publish_actions as declined, matching the Graph answer set at the
		// second request.
		assertEquals(asList("facebookExtensionCallback 1 ", "facebookExtensionCallback 4 ",
				"facebookExtensionCallback 5 public_profile,email,user_birthday,manage_pages", "facebookExtensionCallback 6 publish_actions"),
				messages("GameEngine").subList(1, 5));
	}

	@Test
	public void profileAndFriendsComeFromGraph() throws Exception {
		GraphAnswer.install();
		openCachedSession();
		// The profile body is passed to the engine exactly as Graph sent it.
		GraphAnswer.body = "{\"id\":\"10\",\"name\":\"Alice\"}";
		PFInterface.getFacebookProfileForDiva();
		assertEquals("{\"id\":\"10\",\"name\":\"Alice\"}", awaitCallback(8));
		// An empty friend list arrives as an empty parameter string.
		GraphAnswer.body = "[]";
		PFInterface.getFacebookFriendIds();
		assertEquals("", awaitCallback(9));

		String profile = GraphAnswer.asked.stream().filter(url -> url.contains("/me?")).findFirst().get();
		// The comma between the fields is URL-encoded as %2C.
		assertTrue(profile, profile.contains("fields=id%2Cname%2Cpicture.width(74).height(74)"));
		String friends = GraphAnswer.asked.stream().filter(url -> url.contains("/me/friends?")).findFirst().get();
		assertTrue(friends, friends.contains("limit=5000"));
	}

	@Test
	public void shareNeedsSessionAndReportsTheFeedDialogsOutcome() {
		// With no session, sharing reports 12 at once and shows no dialog.
		PFInterface.showShareDialog("https://example.org", "d", "https://example.org/p.png", "n", "c");
		openCachedSession();
		PFInterface.showShareDialog("https://example.org", "d", "https://example.org/p.png", "n", "c");
		// A redirect with post_id reports 10, one without it reports 11, and an error redirect
		// reports 12, the same as the call made with no session.
		redirect("fbconnect://success?post_id=123");
		PFInterface.showShareDialog("https://example.org", "d", "https://example.org/p.png", "n", "c");
		redirect("fbconnect://success");
		PFInterface.showShareDialog("https://example.org", "d", "https://example.org/p.png", "n", "c");
		redirect("fbconnect://success?error=server_error&error_code=1&error_description=failed");
		assertEquals(asList("facebookExtensionCallback 12 ", "facebookExtensionCallback 0 {\"state\":513,\"access_token\":\"CACHED\"}",
				"facebookExtensionCallback 10 ", "facebookExtensionCallback 11 ", "facebookExtensionCallback 12 "), messages("GameEngine"));
	}
}
