/*
 * Forwards one AIR call to LtvConversion.sendLtvConversion and returns null to AIR.
 */
package jp.peldeVan.android.ane.a;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * args[0] is the conversion id; args[1], when given, its parameters.
 */
public final class SendLtvConversionFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        // A missing or null second argument sends null parameters; args[0] must be present and
        // readable as an int.
        String params = (args.length > 1 && args[1] != null) ? args[1].getAsString() : null;
        LtvConversion.sendLtvConversion(context, args[0].getAsInt(), params);
        return null;
    }
}
