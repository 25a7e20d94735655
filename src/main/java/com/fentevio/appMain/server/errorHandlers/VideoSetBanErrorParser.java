/*
 * Error handler that stores the code and reads the msg field from the response; msg stays empty
 * when the response is null.
 */
package com.fentevio.appMain.server.errorHandlers;

import com.fentevio.appMain.server.ServerObject;

public class VideoSetBanErrorParser extends BaseErrorParser {
	public static final String MSG = "msg";
	public String  msg="";

	@Override
	public void parse(ServerObject serverObject, int code) {
		super.parse(serverObject, code);
		if(serverObject!=null){
			 msg = serverObject.optString(MSG);
		}
		 
	}
}
