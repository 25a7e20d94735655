/*
 * Error handler that stores the code and also reads the integer status field from the response;
 * status stays 0 when the response is null.
 */
package com.fentevio.appMain.server.errorHandlers;

import com.fentevio.appMain.server.ServerObject;

public class FollowNewParserErrorParser extends BaseErrorParser {
	public static final String STATUS = "status";
	public int status=0;

	@Override
	public void parse(ServerObject serverObject, int code) {
		super.parse(serverObject,code);
		if(serverObject!=null){
			status=serverObject.optInt(STATUS);
		}
	}
}
