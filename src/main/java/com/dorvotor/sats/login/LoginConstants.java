/*
 * String constants: LOGIN_STARTED_FROM is a key whose STARTED_FROM_* values record where login was
 * launched, alongside further key names for acceptance, user data and session expiry.
 */
package com.dorvotor.sats.login;

public class LoginConstants {
	public static final String LOGIN_STARTED_FROM = "LOGIN_STARTED_FROM";
	public static final String STARTED_FROM_MENU = "MENU";
	public static final String STARTED_FROM_AUTH_NECESSARY_FUNCTIONS = "AUTH_NECESSARY_FUNCTIONS";
	public static final String STARTED_FROM_WEBVIEW = "WEBVIEW";
	public static final String USE_ACCEPTENCE = "USE_ACCEPTENCE";
	public static final String USER_DATA = "USER_DATA";
	public final static String SESSION_IS_EXPIRED = "SESSION_IS_EXPIRED";
}
