/*
 * Stand-in for the Chartboost ad SDK (not served by any registry).
 */
package com.chartboost.sdk.Model;

public class CBError {
	public enum CBImpressionError {
		INTERNAL, INTERNET_UNAVAILABLE, NO_AD_FOUND
	}
}
