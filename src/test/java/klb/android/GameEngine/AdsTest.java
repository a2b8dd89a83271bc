/*
 * Covers two ad paths, both checked through log tags. The first is the Chartboost extension's
 * interstitials, whose stub logs each call and keeps the delegate the test uses to send ad events.
 * The second is the AIR extension's LTV conversions, where the test acts as the AIR runtime and
 * calls the context's functions by name.
 */
package klb.android.GameEngine;

import static java.util.Arrays.asList;
import static klb.android.GameEngine.TestSupport.messages;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;

import java.util.Map;

import jp.peldeVan.android.ane.PeldeVanExtension;
import jp.peldeVan.android.ane.a.AdManagerHolder;
import jp.peldeVan.android.ane.a.LtvConversion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void interstitialsMapKeysCacheOnceAndReportAdEvents() {
		Robolectric.buildActivity(GameEngineActivity.class).setup();
		extension.klb.Chartboost.PFInterface.showInterstitial("HomeScreen");
		extension.klb.Chartboost.PFInterface.showInterstitial("HomeScreen");
		extension.klb.Chartboost.PFInterface.showInterstitial("Unknown");
		// The first four Chartboost entries come from the activity's setup. The key "HomeScreen"
		// maps to the location "Home Screen". The first show also caches the ad, the second does
		// not, and an unknown key logs "ad undefined" and shows nothing.
		assertEquals(asList("showInterstitial Home Screen", "cacheInterstitial Home Screen", "showInterstitial Home Screen", "ad undefined"),
				messages("Chartboost").subList(4, 8));

		// The ad service's events.
		Chartboost.delegate.didFailToLoadInterstitial("Home Screen", CBError.CBImpressionError.NO_AD_FOUND);
		Chartboost.delegate.didClickInterstitial("Home Screen");
		Chartboost.delegate.didCloseInterstitial("Home Screen");
		// Each delegate event becomes a callback code: 0 for a load failure with the error's name,
		// 1 for a click and 2 for a close.
		assertEquals(asList("chartboostExtensionCallback 0 DID FAIL TO LOAD INTERSTITIAL Home Screen Error: NO_AD_FOUND",
				"chartboostExtensionCallback 1 Home Screen", "chartboostExtensionCallback 2 Home Screen"), messages("GameEngine"));
	}

	@Test
	public void airHostSendsLtvConversionsThroughOneAdManager() {
		// Both holders are static, so they are cleared to make the counts below start from
		// nothing.
		AdManagerHolder.adManager = null;
		LtvConversion.ltvManager = null;
		// The AIR runtime: it creates the context, hands it the activity and calls its functions.
		FREContext context = new PeldeVanExtension().createContext("");
		// The stub context gets its activity only through setActivity, so it has to be set before
		// any function is called.
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Map<String, FREFunction> functions = context.getFunctions();
		functions.get("initAdManager").call(context, new FREObject[0]);
		functions.get("initAdManager").call(context, new FREObject[0]);
		functions.get("sendLtvConversion").call(context, new FREObject[] {FREObject.newObject(7)});
		functions.get("sendLtvConversion").call(context, new FREObject[] {FREObject.newObject(8), FREObject.newObject("level=3")});

		// Two initAdManager calls create one AdManager.
		assertEquals(1, messages("AdManager").size());
		// The second argument is optional. Each send is followed by clearParam, so a parameter
		// does not carry into the next conversion.
		assertEquals(asList("new LtvManager", "sendLtvConversion 7", "clearParam", "sendLtvConversion 8 level=3", "clearParam"),
				messages("LtvManager"));
	}
}
