/*
 * Stand-in for Adobe AIR's extension API (not served by any registry).
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
