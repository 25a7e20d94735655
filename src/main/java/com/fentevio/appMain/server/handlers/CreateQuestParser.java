/*
 * Reads quest_id from the response; questId stays null when the response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.server.ServerObject;

public class CreateQuestParser implements BaseParser {
	public String questId;

	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject!=null){
			questId = serverObject.optString("quest_id");
		}

	}
}
