/*
 * Contract for handlers that read one server object into their own fields.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.server.ServerObject;

public interface BaseParser {
	void parse(ServerObject serverObject);
}
