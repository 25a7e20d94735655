/*
 * Reads the count from the follow count response, keeping -1 when the response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.follow__count;
import com.fentevio.appMain.server.ServerObject;

public class FriendsCountParser implements BaseParser{
	public int count = -1;

	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject!=null){
			count= serverObject.optInt(follow__count.count.toString());
		}
	}
}
