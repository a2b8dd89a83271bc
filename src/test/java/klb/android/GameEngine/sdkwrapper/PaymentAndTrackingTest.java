/*
 * Follows a purchase from the engine's billing events through SDKWrapper into Adjust and Tenjin.
 * It also checks how manifest meta-data chooses Adjust's environment and whether Adjust and Tenjin
 * start at all. Adjust's package handler is replaced by a proxy that collects packages. Packages
 * can arrive off the test thread, so they sit in a synchronized list and awaitAdjust polls for
 * them. Tenjin and SDKWrapper are checked through their log tags.
 */
package klb.android.GameEngine.sdkwrapper;

import static java.util.Arrays.asList;
import static klb.android.GameEngine.TestSupport.await;
import static klb.android.GameEngine.TestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IPackageHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import klb.android.GameEngine.GameEngineActivity;
import klb.android.GameEngine.KLBExtensionRuntime;
import klb.android.GameEngine.billing.util.Inventory;
import klb.android.GameEngine.billing.util.Purchase;
import klb.android.GameEngine.billing.util.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentAndTrackingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/** What Adjust would send to its servers. */
	private final List<ActivityPackage> adjustPackages = Collections.synchronizedList(new ArrayList<ActivityPackage>());

	@Before
	public void setUp() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		// Clearing Adjust's static default instance makes each test's activity start a new Adjust
		// session.
		Field instance = Adjust.class.getDeclaredField("defaultInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Only addPackage is recorded, and every other handler method returns null.
		AdjustFactory.setPackageHandler((IPackageHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IPackageHandler.class}, (proxy, method, args) -> {
					if (method.getName().equals("addPackage")) {
						adjustPackages.add((ActivityPackage) args[0]);
					}
					return null;
				}));
	}

	@After
	public void tearDown() {
		// The factory is static, so it is reset to keep the proxy out of later tests.
		AdjustFactory.setPackageHandler(null);
	}

	private Bundle metaData() throws Exception {
		// Returns the live meta-data bundle, so edits made before the activity is built are what
		// the app reads.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	/**
	 * Returns the parameters of the first collected package of the given kind, polling for up to
	 * ten seconds. Iterating a synchronized list requires holding its lock.
	 */
	private Map<String, String> awaitAdjust(ActivityKind kind) throws InterruptedException {
		return await(() -> {
			synchronized (adjustPackages) {
				for (ActivityPackage activityPackage : adjustPackages) {
					if (activityPackage.getActivityKind() == kind) {
						return activityPackage.getParameters();
					}
				}
			}
			return null;
		}, parameters -> parameters != null);
	}

	@Test
	public void installReferrerReachesTenjinsNextConnects() {
		// setPackage limits the broadcast to this app's receivers, and idling the main looper
		// delivers it before the activity starts.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=friend"));
		shadowOf(Looper.getMainLooper()).idle();

		// Setup and the resume each connect Tenjin, and both carry the stored referrer.
		Robolectric.buildActivity(GameEngineActivity.class).setup().pause().resume();
		assertEquals(asList("onReceive utm_source=friend"), messages("TenjinReferrerReceiver"));
		assertEquals(asList("connect LOCALTENJINKEY referrer=utm_source=friend", "connect LOCALTENJINKEY referrer=utm_source=friend"),
				messages("TenjinSDK"));
	}

	@Test
	public void paymentReachesSdkWrapperAdjustAndTenjin() throws Exception {
		// The user id stored here shows up later as "user:4242" in SDKWrapper's log.
		app.getSharedPreferences("LOVELIVE_ID", Context.MODE_PRIVATE).edit().putString("user_id", "4242").commit();
		Robolectric.buildActivity(GameEngineActivity.class).setup();
		// The default meta-data names the sandbox environment.
		assertEquals("sandbox", awaitAdjust(ActivityKind.SESSION).get("environment"));

		// The engine's billing: the inventory query, then the purchase.
		Inventory inventory = new Inventory();
		inventory.addSkuDetails(new SkuDetails("{\"productId\":\"gem_pack\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}"));
		Purchase purchase = new Purchase("{\"productId\":\"gem_pack\",\"packageName\":\"com.mellelia.gleeforever\"}");
		// The inventory has to come before the payment, because the purchase's price is taken from
		// the matching SKU. A purchase missing from it is not tracked, as the next test shows.
		KLBExtensionRuntime.getInstance().call("onSuccessQueryInventory", inventory);
		SDKWrapper.onSuccessQueryInventory(inventory);
		KLBExtensionRuntime.getInstance().call("onPayment", purchase);
		SDKWrapper.onPayment(purchase);

		assertEquals(asList("onCreate", "onResume", "onPayment", "SKU:gem_packPackage:com.mellelia.gleeforever", "user:4242price:1"),
				messages("SDKWrapper"));
		Map<String, String> event = awaitAdjust(ActivityKind.EVENT);
		assertEquals("lpurch", event.get("event_token"));
		// 1990000 micros divided by 1,000,000 gives 1.99, compared exactly.
		assertEquals(1.99, Double.parseDouble(event.get("revenue")), 0);
		assertEquals("USD", event.get("currency"));
		assertTrue(messages("TenjinSDK").contains("transaction gem_pack USD 1 1.0"));
	}

	@Test
	public void purchaseMissingFromTheInventoryIsNotTracked() throws Exception {
		Robolectric.buildActivity(GameEngineActivity.class).setup();
		awaitAdjust(ActivityKind.SESSION);
		KLBExtensionRuntime.getInstance().call("onSuccessQueryInventory", new Inventory());
		KLBExtensionRuntime.getInstance().call("onPayment", new Purchase("{\"productId\":\"gem_pack\",\"packageName\":\"p\"}"));
		// There is nothing to wait on, so a fixed pause gives any tracking time to appear. Only
		// the session package and Tenjin's connect are expected.
		Thread.sleep(300);
		assertEquals(1, adjustPackages.size());
		assertEquals(1, messages("TenjinSDK").size());
	}

	@Test
	public void environmentOtherThanSandboxIsProduction() throws Exception {
		// Any value other than "sandbox", such as "staging", gives production.
		metaData().putString("adjust_environment", "staging");
		Robolectric.buildActivity(GameEngineActivity.class).setup();
		assertEquals("production", awaitAdjust(ActivityKind.SESSION).get("environment"));
	}

	@Test
	public void noTokenOrKeyMeansNoSessionAndNoConnect() throws Exception {
		// Without these keys, Adjust stays disabled and sends nothing, and Tenjin never connects,
		// even after a resume.
		metaData().remove("adjust_app_token");
		metaData().remove("Tenjin_API_KEY");
		ActivityController<GameEngineActivity> controller = Robolectric.buildActivity(GameEngineActivity.class).setup();
		controller.pause().resume();
		assertFalse(Adjust.isEnabled());
		assertEquals(0, adjustPackages.size());
		assertEquals(0, messages("TenjinSDK").size());
	}

	@Test
	public void skuPriceAmountIsInCurrencyUnits() throws Exception {
		assertEquals("1.99", new SkuDetails("{\"productId\":\"a\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}").getPriceAmount());
		// 120000000 micros gives 120, written without decimals.
		assertEquals("120", new SkuDetails("{\"productId\":\"b\",\"price_amount_micros\":120000000,\"price_currency_code\":\"JPY\"}").getPriceAmount());
	}
}
