/*
 * Error type for login failures: parse keeps the base behaviour of storing the code, then writes a
 * second log line tagged with the full class name.
 */
package com.fentevio.appMain.server.errorHandlers;

import android.util.Log;

import com.fentevio.appMain.server.ServerObject;

public class LoginException extends RetryableExceptionBase {

	public LoginException(int code) {
		 setCode(code);
	}

	public LoginException() {
		super();
	}

	@Override
	public void parse(ServerObject serverObject, int code) {
		super.parse(serverObject, code);
		Log.i(getClass().getName(), "LoginException parse: " +
				"" + serverObject + "" +
				"code:" + code);
	}
}
