/*
 * Error handler that stores the code and reads the subject field from the response; subject stays
 * empty when the response is null.
 */
package com.fentevio.appMain.server.errorHandlers;

import com.fentevio.appMain.server.ServerObject;

public class VideoSetSettingsErrorParser extends BaseErrorParser {
	public static final String SUBJECT = "subject";
	public String subject="";

	@Override
	public void parse(ServerObject serverObject, int code) {
		super.parse(serverObject, code);
		if(serverObject!=null){
			 subject = serverObject.optString(SUBJECT);
		}

	}
}
