/*
 * Base error handler that stores the response code given to parse, to a constructor or to setCode,
 * and logs each parsed response. It extends Throwable, so any of its subclasses can be thrown and
 * caught as an error.
 */
package com.fentevio.appMain.server.errorHandlers;

import android.util.Log;

import com.fentevio.appMain.server.ServerObject;

public class BaseErrorParser extends Throwable implements BaseErrorInterface {
	private int           code;
	public static final String SERVER_ANSWERED_WITH_CODE = "Server answered with code";

	@Override
	public void parse(ServerObject serverObject, int code) {
		// Logs under the runtime subclass's simple name; the object text and "code:" are joined
		// with no separator.
		Log.i(
			getClass().getSimpleName(), "parse: " +
				"" + serverObject + "" +
				"code:" + code);
		this.code = code;
	}

	@Override
	public int getCode() {
		return code;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public BaseErrorParser setCode(int code) {
		this.code = code;
		return this;
	}

	public BaseErrorParser(int code){
		this.code = code;
	}

	public BaseErrorParser(){
	}

	@Override
	public String toString() {
		return "BaseErrorParser{" +
				"code=" + code +
				'}';
	}
}
