/*
 * Contract for handlers that take an error response together with its numeric code.
 */
package com.fentevio.appMain.server.errorHandlers;

import com.fentevio.appMain.server.ServerObject;

public interface BaseErrorInterface {
	void parse(ServerObject serverObject, int code);
	int getCode();
}
