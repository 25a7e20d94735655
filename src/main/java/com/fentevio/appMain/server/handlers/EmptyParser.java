/*
 * Parser for responses whose content is ignored; parse does nothing.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.server.ServerObject;

public class EmptyParser implements BaseParser {
	@Override
	public void parse(ServerObject serverObject) {
	}
}
