/*
 * Forwards the AIR call to AdManagerHolder.initAdManager with the calling context, ignores every
 * argument and returns null to AIR.
 */
package jp.peldeVan.android.ane.a;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public final class InitAdManagerFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        AdManagerHolder.initAdManager(context);
        return null;
    }
}
