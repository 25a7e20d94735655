/*
 * Receives a social login outcome: provider type code, token, message and name.
 */
package com.fentevio.appMain.LoginSocial;

public interface LoginSocialClient {

	boolean socialLoginResult(int type, String token, String message, String name);

}
