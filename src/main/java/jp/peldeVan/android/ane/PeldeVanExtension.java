package jp.peldeVan.android.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The AIR native extension's entry point: the AIR runtime creates its context here.
 */
public class PeldeVanExtension implements FREExtension
{
    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext(String contextType)
    {
        return new PeldeVanContext();
    }

    @Override
    public void dispose()
    {
    }
}
