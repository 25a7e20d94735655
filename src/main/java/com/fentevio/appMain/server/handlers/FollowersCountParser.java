/*
 * Reads the followers count field; count stays -1 when the response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.follow__followers_count;
import com.fentevio.appMain.server.ServerObject;

public class FollowersCountParser implements BaseParser {
	public int count = -1;

	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject!=null){
			count = serverObject.optInt(follow__followers_count.count.toString());
		}
	}
}
