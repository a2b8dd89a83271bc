/*
 * Keeps a single AdManager in a static field for the package. It is built from the FREContext's
 * activity the first time it is needed.
 */
package jp.peldeVan.android.ane.a;

import com.adobe.fre.FREContext;

import jp.peldeVan.android.AdManager;

public final class AdManagerHolder
{
    /**
     * LtvConversion also creates and clears this field directly.
     */
    public static AdManager adManager;

    private static void reset()
    {
        adManager = null;
    }

    // Package-visible entry point; lazily creates the shared AdManager
    static void initAdManager(FREContext context)
    {
        if (adManager == null)
        {
        	adManager = new AdManager(context.getActivity());
        }
    }

}
