/*
 * Connects the game's lifecycle and purchase flow to the Adjust SDK. afterOnCreate must run first:
 * it keeps the activity, reads the app token, purchase event token and environment from manifest
 * meta-data, and starts Adjust. afterOnStart and beforeOnPause forward resume and pause only when
 * an app token was found. onPayment reports revenue using SKU details from the inventory stored by
 * onSuccessQueryInventory.
 */
package extension.klb.Adjust;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import klb.android.GameEngine.billing.util.Inventory;
import klb.android.GameEngine.billing.util.Purchase;
import klb.android.GameEngine.billing.util.SkuDetails;

public class PFInterface {

	/**
	 * Set by onSuccessQueryInventory; while it is null, onPayment reports nothing.
	 */
	private static Inventory m_inventory;
	static Activity refActivity = null;

	static String appToken = null;
	static String purchaseEventToken = null;
	static String appEnvironment = null;
	
	
	public static void afterOnCreate(final Activity activity, final Bundle savedInstanceState) {
		refActivity = activity;
		
		try {
			ApplicationInfo ai = refActivity.getPackageManager().getApplicationInfo(
					refActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			appToken = bundle.getString("adjust_app_token");
			purchaseEventToken = bundle.getString("adjust_purchase_event_token");
			appEnvironment = bundle.getString("adjust_environment");
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }
		
		// A missing meta-data bundle is caught as NullPointerException and leaves the values null.
		// Any environment other than "sandbox", a missing one included, selects production.
		String environment = "production";
		if("sandbox".equals(appEnvironment)){
			environment = "sandbox";
		}		
		AdjustConfig config = new AdjustConfig(refActivity, appToken, environment);
		
		Adjust.onCreate(config);
		
		
	}
	public static void afterOnStart() {
		if(!TextUtils.isEmpty(appToken)){
			Adjust.onResume();
		}
	}
	public static void beforeOnPause() {
		if(!TextUtils.isEmpty(appToken)){
			Adjust.onPause();
		}
	}
	
	public static void onPayment(final Purchase purchase) {
		// Needs a purchase event token, a purchase and a cached inventory; an SKU absent from the
		// inventory is skipped too.
		if(!TextUtils.isEmpty(purchaseEventToken) && purchase != null && m_inventory != null){
			SkuDetails skuDetails = m_inventory.getSkuDetails(purchase.getSku());
			if(skuDetails != null){
				AdjustEvent event = new AdjustEvent(purchaseEventToken);
				// The price amount string must parse as a double, such as "0.99", or
				// NumberFormatException escapes to the caller.
				event.setRevenue(Double.parseDouble(skuDetails.getPriceAmount()), skuDetails.getCurrencyCode());
				Adjust.trackEvent(event);
			}
		}
	}
	public static void onSuccessQueryInventory(final Inventory inventory) {
		m_inventory = inventory;
	}
}
