/*
 * Static hooks called around an activity's lifecycle and in-app billing, most of which only log.
 * onSuccessQueryInventory keeps the billing inventory in a shared static field, and onPayment
 * later reads that field to look up the bought SKU's price. A successful inventory query must
 * therefore come before any payment.
 */
package klb.android.GameEngine.sdkwrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import klb.android.GameEngine.PFInterface;
import klb.android.GameEngine.billing.util.Inventory;
import klb.android.GameEngine.billing.util.Purchase;
import klb.android.GameEngine.billing.util.SkuDetails;

public class SDKWrapper {
	// Last inventory received from the billing query, used to look up SKU prices
	private static Inventory inventory;
	private static final String urlScheme = "klab-lovelive-jp://";

	public static void onCreate(Activity act)
	{
		Log.d("SDKWrapper", "onCreate");
	}

	public static void onPayment(Purchase purchase)
	{
		Log.d("SDKWrapper", "onPayment");

		String userID = PFInterface.getKeyChain("LOVELIVE_ID", "user_id");
		SkuDetails skuDetails = inventory.getSkuDetails(purchase.getSku());
		// The price text is parsed as a float and then cut toward zero, so "120.5" gives 120.
		int price = (int) Float.parseFloat(skuDetails.getPriceAmount());

		Log.d("SDKWrapper", "SKU:" + purchase.getSku() + "Package:"
						+ purchase.getPackageName());
		Log.d("SDKWrapper", "user:" + userID + "price:" + price);
	}

	public static void onResume(Activity act)
	{
		Log.d("SDKWrapper", "onResume");
	}

	public static void onNewIntent(Intent intent)
	{
		Log.d("SDKWrapper", "onNewIntent");
	}

	public static void onSuccessQueryInventory(Inventory inv) {
		// Replaces any earlier inventory.
		inventory = inv;
	}
}
