/*
 * Stand-in for Adobe AIR's extension API (not served by any registry): an ActionScript value
 * handed to a native function.
 */
package com.adobe.fre;

public class FREObject {

	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public int getAsInt() {
		return (Integer) value;
	}

	public String getAsString() {
		return (String) value;
	}
}
