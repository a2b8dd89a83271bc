/*
 * Stand-in for Google+ sign-in (not served by any registry).
 */
package com.google.android.gms.plus;

public class Plus {
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
