/*
 * Error handler for registration responses: stores the code, then reads the fullname and error
 * fields; both stay empty when the response is null.
 */
package com.fentevio.appMain.server.errorHandlers;

import com.fentevio.appMain.server.ServerObject;

public class RegisterErrorParser extends BaseErrorParser {
	public String newFullname="";
	public String error="";

	@Override
	public void parse(ServerObject serverObject, int code) {
		super.parse(serverObject, code);
		if(serverObject!=null){
			 newFullname = serverObject.optString("fullname");
			 error = serverObject.optString("error");
		}
		 
	}
}
