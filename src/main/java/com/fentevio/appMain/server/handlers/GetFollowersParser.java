/*
 * Collects follower ids from the "items" array, skipping null entries and empty ids, so the list
 * can be shorter than the array.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.user__followers;
import com.fentevio.appMain.server.ServerObject;

import java.util.ArrayList;
import java.util.List;

public class GetFollowersParser implements BaseParser {
	public final List<String> list= new ArrayList<>();

	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject==null){
			return;
		}
		ServerObject items = serverObject.optServerObject(user__followers.items.class.getSimpleName());

		if(items!=null){
			for (int i = 0; i < items.length(); i++) {
				// The cast requires every array element to be a ServerObject.
				ServerObject singleFollower = (ServerObject) items.opt(i);
				if(singleFollower !=null){
					String id= singleFollower.optString(user__followers.items.id.toString());
					if(!id.isEmpty()){
						list.add(id);
					}
				}
			}
		}
	}
}
