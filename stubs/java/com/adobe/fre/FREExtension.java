/*
 * Stand-in for Adobe AIR's extension API (not served by any registry).
 */
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
