/*
 * Reports app opens, install referrers and in-app purchases to the Tenjin SDK. afterOnCreate reads
 * the API key from the manifest metadata, and afterOnResume connects a Tenjin instance with that
 * key. onSuccessQueryInventory caches the billing inventory, and onPayment looks up the purchased
 * SKU's details in it to send a transaction. Each step catches and discards its own exceptions, so
 * a missing key, inventory or instance only means that nothing is sent.
 */
package extension.klb.Tenjin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tenjin.android.TenjinReferrerReceiver;
import com.tenjin.android.TenjinSDK;

import klb.android.GameEngine.billing.util.Inventory;
import klb.android.GameEngine.billing.util.Purchase;
import klb.android.GameEngine.billing.util.SkuDetails;

public class PFInterface
{
	// ***************************************************************************************************
	// Statics Members
	// ***************************************************************************************************
	static Activity refActivity = null;
	static String apiKey = null;
	private static TenjinSDK tenjinInstance;
	private static Inventory m_inventory;
	private static TenjinReferrerReceiver mTenjin_ReferrerReceiver;
	
	// ***************************************************************************************************
	// Public Interface
	// ***************************************************************************************************
	
	public static void afterOnCreate(Activity activity, Bundle savedInstanceState)
	{
		refActivity = activity;
		try
        {
            ApplicationInfo info = refActivity.getPackageManager().getApplicationInfo(refActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // A missing metadata bundle throws NullPointerException here, which is caught and
            // leaves apiKey null, and that turns off the connect and transaction calls.
            apiKey = bundle.getString("Tenjin_API_KEY");
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        catch(NullPointerException ex)
        {

        }
   	}

	public static void onReceiveInstallReferrer(Context context, Intent intent)
	{
		try
		{
			// A new receiver is created for every intent, and only the latest one is kept in
			// mTenjin_ReferrerReceiver.
			mTenjin_ReferrerReceiver = new TenjinReferrerReceiver();
			mTenjin_ReferrerReceiver.onReceive(context, intent);
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	public static void afterOnResume(Activity activity)
	{
		try
		{
			if(apiKey != null)
	        {
		        // Uses the activity stored by afterOnCreate rather than the one passed in, and
		        // connects again on every resume.
		        tenjinInstance = TenjinSDK.getInstance(refActivity, apiKey);
		        tenjinInstance.connect();
	        }
		}
		catch(Exception e)
		{
			
		}
		
	}

	public static void onPayment(Purchase purchase)
	{
	
		if(apiKey != null)
		{
			try
			{
				// Depends on onSuccessQueryInventory having run first; until then m_inventory is
				// null and the resulting exception is discarded.
				SkuDetails skuDetails = m_inventory.getSkuDetails(purchase.getSku());
		    	String productPriceString = skuDetails.getPriceAmount();
		    	double unitPrice=(int)Float.parseFloat(productPriceString);
		    	String productID = skuDetails.getSku();
		    	String currencyCode = skuDetails.getCurrencyCode();
	        	// The quantity is fixed at 1 for each purchase.
	        	tenjinInstance.transaction(productID, currencyCode, 1, unitPrice); 
				
			}
			catch(Exception e)
			{
				
			}
			
		}
	}

	public static void onSuccessQueryInventory(Inventory inventory)
	{
		m_inventory = inventory;
	}

}
