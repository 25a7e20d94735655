/*
 * Keeps the raw "items" object of a list response for the caller to read; items stays null when
 * the response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.server.ServerObject;

public class GetListBaseParser implements BaseParser{

	public ServerObject items;

	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject!=null){
			items = serverObject.optServerObject("items");
		}
	}
}
