/*
 * Stores the whole response object, null included, for the caller to read later.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.server.ServerObject;

public class InfoItemsParser implements BaseParser {
	public ServerObject serverObject;

	@Override
	public void parse(ServerObject serverObject) {
		this.serverObject = serverObject;
	}
}
