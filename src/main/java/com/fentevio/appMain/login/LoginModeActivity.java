/*
 * Marker interface with no members for implementing classes.
 */
package com.fentevio.appMain.login;

public interface LoginModeActivity {
}
