/*
 * Reads the follow status field; status stays -1 when the response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.follow__follow;
import com.fentevio.appMain.server.ServerObject;

public class FollowNewParser implements BaseParser{
	public int status=-1;

	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject!=null){
			status = serverObject.optInt(follow__follow.status.toString());
		}
	}
}
