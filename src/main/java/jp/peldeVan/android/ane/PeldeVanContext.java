/*
 * Maps the function names that the AIR side calls to the Java functions that carry them out. The
 * AIR runtime gets this context from PeldeVanExtension.createContext and looks each call up in the
 * map returned here.
 */
package jp.peldeVan.android.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import jp.peldeVan.android.ane.a.InitAdManagerFunction;
import jp.peldeVan.android.ane.a.SendLtvConversionFunction;

/**
 * The functions that the AIR side calls by name.
 */
public class PeldeVanContext extends FREContext
{
    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // Each call builds a new map with new function objects, so no state is shared between the
        // maps.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("initAdManager", new InitAdManagerFunction());
        functions.put("sendLtvConversion", new SendLtvConversionFunction());
        return functions;
    }

    /**
     * The context holds nothing, so there is nothing to free.
     */
    @Override
    public void dispose()
    {
    }
}
