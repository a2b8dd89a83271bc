/*
 * Sends LTV conversions through an LtvManager that wraps the shared AdManager in AdManagerHolder;
 * either object is created on its first use.
 */
package jp.peldeVan.android.ane.a;

import com.adobe.fre.FREContext;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.LtvManager;

public final class LtvConversion
{
    public static LtvManager ltvManager;

    private static void reset()
    {
        // Clearing the holder's AdManager here as well means both objects are rebuilt on the next
        // send.
        AdManagerHolder.adManager = null;
        ltvManager = null;
    }

    // Package-visible entry point; sends an LTV conversion and clears the pending parameters
    static void sendLtvConversion(FREContext context, int conversionType, String params)
    {
        // Initialization runs before every send, so callers need no separate setup step.
        ensureInitialized(context);
        if (params == null)
        {
            ltvManager.sendLtvConversion(conversionType);
        }
        else
        {
            ltvManager.sendLtvConversion(conversionType, params);
        }
        ltvManager.clearParam();
    }

    static void ensureInitialized(FREContext context)
    {
        if (AdManagerHolder.adManager == null)
        {
            // Builds the AdManager directly instead of through AdManagerHolder.initAdManager,
            // using the same null check.
            AdManagerHolder.adManager = new AdManager(context.getActivity());
        }
        if (ltvManager == null)
        {
            ltvManager = new LtvManager(AdManagerHolder.adManager);
        }
    }

}
