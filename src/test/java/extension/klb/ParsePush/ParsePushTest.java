package extension.klb.ParsePush;

import static klb.android.GameEngine.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Against the local Parse server that stubs/parse-server/start runs. */
@RunWith(RobolectricTestRunner.class)
public class ParsePushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Parse keeps its start in statics, so a later Application's start is ignored: when Parse
	 * still holds an earlier test's application, forget that start and start the app again.
	 */
	@Before
	public void setUp() throws Exception {
		if (invoke("com.parse.Parse", "getApplicationContext", null) != app) {
			invoke("com.parse.ParsePlugins", "reset", null);
			invoke("com.parse.ParseCorePlugins", "reset", invoke("com.parse.ParseCorePlugins", "getInstance", null));
			app.onCreate();
		}
	}

	private static Object invoke(String className, String name, Object target) throws Exception {
		Method method = Class.forName(className).getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(target);
	}

	/** The installation as the server keeps it, read with the master key. */
	private static JSONObject serverInstallation(String objectId) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/installations/" + objectId).openConnection();
			connection.setRequestProperty("X-Parse-Application-Id", "gleeforever-local");
			connection.setRequestProperty("X-Parse-Master-Key", "gleeforever-master");
			try (InputStream in = connection.getInputStream()) {
				return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startSavesSubscribedInstallationAndValuesReachTheServer() throws Exception {
		// The start's subscription is still on its way to the server.
		assertEquals("", PFInterface.getParseObjectId());
		String objectId = await(PFInterface::getParseObjectId, id -> !id.isEmpty());
		assertEquals("[\"\"]", serverInstallation(objectId).getJSONArray("channels").toString());

		PFInterface.parseIncrementValue("plays");
		await(() -> serverInstallation(objectId).optInt("plays"), plays -> plays == 1);
		PFInterface.parseIncrementValue("plays");
		PFInterface.parseSetValue("rank", "gold");
		JSONObject saved = await(() -> serverInstallation(objectId), o -> o.optInt("plays") == 2 && "gold".equals(o.optString("rank")));
		assertTrue(saved.getBoolean("allowPush"));
	}
}
