/*
 * Bridges the Facebook SDK's session, permission, Graph request and share features to native game
 * code. afterOnCreate must run first, because it creates the UiLifecycleHelper and the callback
 * map the other methods use. Results of the asynchronous operations go through
 * facebookExtensionCallback with a CMD_ code and a string payload that is JSON, a comma-separated
 * list or empty. Session callbacks sit in callbackMap under one fixed key per operation and are
 * removed once they report. shareDialogCall tracks the native share dialog until
 * afterOnActivityResult sees its result.
 */
package extension.klb.FacebookLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PFInterface {

	/**
	 * Command codes passed as the first argument of facebookExtensionCallback; the native side
	 * dispatches on these values.
	 */
	static final int CMD_SESSION_STATE_CHANGED = 0;

	/**
	 * Created in afterOnCreate; afterOnResume, afterOnActivityResult and the native share path
	 * throw NullPointerException if they run before that.
	 */
	static UiLifecycleHelper mUiHelper;

	static final int CMD_REQUEST_READ_PERMISSION_GRANTED = 1;
	static final int CMD_REQUEST_READ_PERMISSION_DECLINED = 2;

	static final int CMD_REQUEST_PUBLISH_PERMISSION_GRANTED = 3;
	static final int CMD_REQUEST_PUBLISH_PERMISSION_DECLINED = 4;

	static final int CMD_REQUEST_GRANTED_PERMISSIONS = 5;
	static final int CMD_REQUEST_DECLINED_PERMISSIONS = 6;

	static final int CMD_REQUEST_ACCESS_TOKEN = 7;

	static final int CMD_PROFILE_FOR_DIVA = 8;

	static final int CMD_FRIEND_IDS = 9;

	static final int CMD_SHARE_SUCCESS = 10;
	static final int CMD_SHARE_CANCEL = 11;
	static final int CMD_SHARE_ERROR = 12;

	// Callback Map
	static Map<String, Session.StatusCallback> callbackMap;
	/**
	 * Set only when the native share dialog is presented and cleared when it completes, so results
	 * of other dialogs are ignored.
	 */
	static FacebookDialog.PendingCall shareDialogCall;

	// Java Call to Native
	public static native void facebookExtensionCallback(int command, String params);

	// Life Cycle Management
	public static void afterOnCreate(final Activity activity, final Bundle savedInstanceState) {
		// No session status callback is given here; each operation registers its own through
		// callbackMap.
		mUiHelper = new UiLifecycleHelper(activity, null);
		mUiHelper.onCreate(savedInstanceState);

		// Replaced on each afterOnCreate, so callbacks registered for an earlier activity are
		// dropped from the map.
		callbackMap = new HashMap<String, Session.StatusCallback>();
	}

	public static void afterOnResume(Activity activity) {
		mUiHelper.onResume();
	}

	public static boolean afterOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Hands the result to the Facebook helper, which calls the dialog callback below when the
		// result belongs to a tracked dialog call.
		mUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				// Compares by identity against the share call started in showShareDialog; an error
				// leaves shareDialogCall set.
				if (shareDialogCall != null && pendingCall == shareDialogCall) {
					facebookExtensionCallback(CMD_SHARE_ERROR, "");
				}
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				if (shareDialogCall != null && pendingCall == shareDialogCall) {
					shareDialogCall = null;

					// A completed native dialog counts as success only when its completion gesture
					// is present and not "cancel". A dialog that did not complete is reported as a
					// cancel.
					if (FacebookDialog.getNativeDialogDidComplete(data)) {
						if (FacebookDialog.getNativeDialogCompletionGesture(data) == null ||
								"cancel".equals(FacebookDialog.getNativeDialogCompletionGesture(data))) {
							facebookExtensionCallback(CMD_SHARE_CANCEL, "");
						} else {
							facebookExtensionCallback(CMD_SHARE_SUCCESS, "");
						}
					} else {
						facebookExtensionCallback(CMD_SHARE_CANCEL, "");
					}
				}
			}
		});

		// Always returns false, whether or not the helper handled the result.
		return false;
	}

	// Facebook Methods
	public static void connectFacebook(final String permissions) {
		// Example: "email,user_friends" becomes a two-item list, while null or empty requests no
		// extra permissions.
		List<String> perms = null;
		if (permissions != null && !permissions.equals("")) {
			perms = Arrays.asList(permissions.split(","));
		} else {
			perms = new ArrayList<String>();
		}
		// Set callback
		callbackMap.put("connect", new Session.StatusCallback() {
			// Registered under "connect", replacing any earlier pending connect callback. States
			// such as OPENING report nothing and keep the callback registered.
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				try {
					JSONObject json = new JSONObject();
					json.put("state", getSessionState());

					// The payload carries the code from getSessionState, plus access_token when
					// the session opened or loaded a cached token.
					if (state == SessionState.OPENED || state == SessionState.CREATED_TOKEN_LOADED) {
						json.put("access_token", session.getAccessToken());

						facebookExtensionCallback(CMD_SESSION_STATE_CHANGED, json.toString());

						// Detached from both the session and the map after reporting, so one
						// connect reports once.
						session.removeCallback(callbackMap.get("connect"));
						callbackMap.remove("connect");
					} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
						facebookExtensionCallback(CMD_SESSION_STATE_CHANGED, json.toString());

						session.removeCallback(callbackMap.get("connect"));
						callbackMap.remove("connect");
					}
				} catch (JSONException e) {
					Log.e("FacebookLogin", e.toString());
					// Payload written by hand because building the JSON failed; it carries 257,
					// the code getSessionState gives CLOSED_LOGIN_FAILED.
					facebookExtensionCallback(CMD_SESSION_STATE_CHANGED, "{state:257}");

					session.removeCallback(callbackMap.get("connect"));
					callbackMap.remove("connect");
				}
			}
		});

		// Opens or reuses the active session from the engine's activity, allowing login UI, with
		// the connect callback as the status listener.
		Session.openActiveSession(klb.android.GameEngine.PFInterface.getActivity(), true, perms, callbackMap.get("connect"));
	}

	public static void disconnectFacebook() {
		Session session = Session.getActiveSession();
		// Closes the session and clears the stored token only for an open session; other states
		// are left alone.
		if (session != null) {
			if (session.getState().isOpened() || session.getState() == SessionState.OPENED_TOKEN_UPDATED)
				session.closeAndClearTokenInformation();
		}
	}

	public static void requestReadPermissions(final String permissions) {
		Session session = Session.getActiveSession();
		// Does nothing and sends no callback when no session is open or the permission string is
		// null or empty.
		if (session != null && session.getState().isOpened() && permissions != null && !permissions.equals("")) {
			Session.NewPermissionsRequest req = new Session.NewPermissionsRequest(
					klb.android.GameEngine.PFInterface.getActivity(), Arrays.asList(permissions.split(",")));
			// Set callback
			callbackMap.put("reqReadPerms", new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState sessionState, Exception exception) {
					// Any declined permission of the session, not only those of this request,
					// reports the request as declined.
					if (session.getDeclinedPermissions().size() != 0) {
						facebookExtensionCallback(CMD_REQUEST_READ_PERMISSION_DECLINED, "");
					} else {
						facebookExtensionCallback(CMD_REQUEST_READ_PERMISSION_GRANTED, "");
					}

					session.removeCallback(callbackMap.get("reqReadPerms"));
					callbackMap.remove("reqReadPerms");
				}
			});
			req.setCallback(callbackMap.get("reqReadPerms"));

			session.requestNewReadPermissions(req);
		}
	}

	public static void requestPublishPermissions(final String permissions) {
		Session session = Session.getActiveSession();
		// Same flow as requestReadPermissions, keyed "reqPubPerms"; TextUtils.isEmpty rejects both
		// null and empty strings.
		if (session != null && session.getState().isOpened() && !TextUtils.isEmpty(permissions)) {
			Session.NewPermissionsRequest req = new Session.NewPermissionsRequest(
					klb.android.GameEngine.PFInterface.getActivity(), Arrays.asList(permissions.split(",")));
			callbackMap.put("reqPubPerms", new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState sessionState, Exception exception) {
					if (session.getDeclinedPermissions().size() != 0) {
						facebookExtensionCallback(CMD_REQUEST_PUBLISH_PERMISSION_DECLINED, "");
					} else {
						facebookExtensionCallback(CMD_REQUEST_PUBLISH_PERMISSION_GRANTED, "");
					}

					session.removeCallback(callbackMap.get("reqPubPerms"));
					callbackMap.remove("reqPubPerms");
				}
			});
			req.setCallback(callbackMap.get("reqPubPerms"));
			session.requestNewPublishPermissions(req);
		}
	}

	/**
	 * Sends the granted permissions joined with commas, such as "public_profile,email"; without an
	 * open session nothing is sent.
	 */
	public static void getGrantedPermissions() {
		Session session = Session.getActiveSession();
		if (session != null && session.getState().isOpened()) {
			List<String> list = session.getPermissions();

			facebookExtensionCallback(CMD_REQUEST_GRANTED_PERMISSIONS,
					TextUtils.join(",", list));
		}
	}

	/**
	 * Same as getGrantedPermissions but for declined permissions; an empty list sends an empty
	 * string.
	 */
	public static void getDeclinedPermissions() {
		Session session = Session.getActiveSession();
		if (session != null && session.getState().isOpened()) {
			List<String> list = session.getDeclinedPermissions();

			facebookExtensionCallback(CMD_REQUEST_DECLINED_PERMISSIONS,
					TextUtils.join(",", list));
		}
	}

	/**
	 * Maps the session state to the integer codes the native side expects, and returns -1 when
	 * there is no active session.
	 */
	public static int getSessionState() {
		int result = -1;

		Session session = Session.getActiveSession();
		if (session != null) {
			SessionState state = session.getState();
			switch (state) {
			case CREATED:
				result = 0;
				break;
			case CREATED_TOKEN_LOADED:
				result = 1;
				break;
			case OPENING:
				result = 2;
				break;
			case OPENED:
				result = 513;
				break;
			case OPENED_TOKEN_UPDATED:
				result = 514;
				break;
			case CLOSED_LOGIN_FAILED:
				result = 257;
				break;
			case CLOSED:
				result = 258;
				break;
			}
		}

		return result;
	}

	public static String getFacebookAccessToken() {
		// Empty string unless a session is open.
		String token = "";
		Session session = Session.getActiveSession();
		if (session != null && session.getState().isOpened()) {
			token = session.getAccessToken();
		}
		return token;
	}

	// Profile for Diva Engine
	public static void getFacebookProfileForDiva() {
		Bundle params = new Bundle();
		// Asks only for id, name and a 74x74 picture, which come back in the Graph response's
		// JSON.
		params.putString("fields", "id,name,picture.width(74).height(74)");
		final Request request = new Request(Session.getActiveSession(),
				"/me", params, HttpMethod.GET,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {

						GraphObject graphObject = response.getGraphObject();
						if (graphObject != null) {
							JSONObject jsonObject = graphObject
									.getInnerJSONObject();
							if (jsonObject != null) {
								facebookExtensionCallback(
										CMD_PROFILE_FOR_DIVA,
										jsonObject.toString());
								return;
							}
						}
						// Reached when the response has no graph object or no JSON, so an empty
						// payload marks failure.
						facebookExtensionCallback(
								CMD_PROFILE_FOR_DIVA, "");
					}
				});
		// Started on the UI thread through the engine's activity rather than on the calling
		// thread.
		klb.android.GameEngine.PFInterface.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				request.executeAsync();
			}
		});
	}

	public static void getFacebookFriendIds() {
		Bundle params = new Bundle();
		// Requests up to 5000 friends with only their ids in one call, with no follow-up request
		// for further pages.
		params.putString("limit", "5000");
		params.putString("fields", "id");
		final Request request = new Request(Session.getActiveSession(),
				"/me/friends", params, HttpMethod.GET,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {

						GraphObject graphObject = response.getGraphObject();
						if (graphObject != null) {
							JSONObject jsonObject = graphObject
									.getInnerJSONObject();
							if (jsonObject != null) {
								facebookExtensionCallback(
										CMD_FRIEND_IDS,
										jsonObject.toString());
								return;
							}
						}
						facebookExtensionCallback(CMD_FRIEND_IDS, "");
					}
				});
		klb.android.GameEngine.PFInterface.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				request.executeAsync();
			}
		});
	}

	public static void showShareDialog(final String link, final String description, final String picture,
									   final String name, final String caption) {
		Session session = Session.getActiveSession();
		// Without an open session the share fails at once with CMD_SHARE_ERROR.
		if (session == null || !(session.getState().isOpened())) {
			facebookExtensionCallback(CMD_SHARE_ERROR, "");
			return;
		}

		final Activity activity = klb.android.GameEngine.PFInterface.getActivity();
		final FacebookDialog.ShareDialogBuilder builder =
				new FacebookDialog.ShareDialogBuilder(activity);
		// Uses the native share dialog when it can be presented and tracks the call for
		// afterOnActivityResult. Otherwise it falls back to a web feed dialog built and shown on
		// the UI thread.
		if (builder.canPresent()) {
			shareDialogCall = builder.setLink(link).setDescription(description).setPicture(picture).setName(name).setCaption(caption).build().present();
			mUiHelper.trackPendingDialogCall(shareDialogCall);
		}else{
			final WebDialog.FeedDialogBuilder webBuilder =
					new WebDialog.FeedDialogBuilder(activity).setLink(link).setDescription(description).setPicture(picture).setName(name).setCaption(caption);


			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebDialog webDialog = webBuilder.build();
					webDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values, FacebookException error) {
							// Order matters: a cancel exception is checked before other errors,
							// and a result without post_id counts as a cancel.
							if (error instanceof FacebookOperationCanceledException) {
								facebookExtensionCallback(CMD_SHARE_CANCEL, "");
							} else if (error != null) {
								facebookExtensionCallback(CMD_SHARE_ERROR, "");
							} else if (values.getString("post_id") != null) {
								facebookExtensionCallback(CMD_SHARE_SUCCESS, "");
							} else {
								facebookExtensionCallback(CMD_SHARE_CANCEL, "");
							}
						}
					});
					webDialog.show();
				}
			});
		}
	}
}
