/*
 * Error handler that stores the code and reads the fullname field from the response; newFullname
 * stays empty when the response is null.
 */
package com.fentevio.appMain.server.errorHandlers;

import com.fentevio.appMain.server.ServerObject;

public class ProfileEditErrorParser extends BaseErrorParser {
	public static final String NEW_FULLNAME = "fullname";
	public String newFullname="";

	@Override
	public void parse(ServerObject serverObject, int code) {
		super.parse(serverObject, code);
		if(serverObject!=null){
			 newFullname = serverObject.optString(NEW_FULLNAME);
		}
		 
	}
}
