/*
 * Reads a bookmark list. It takes the object stored under "items", which is the simple name of the
 * mapper's nested class. It walks that object by index with DataUtils.getAtId and turns each
 * non-null element into a BookmarkData through fillBookmarkData. The list is never cleared, so a
 * second parse call appends its bookmarks after the first call's.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.bookmarks__get_list;
import com.fentevio.appMain.model.dbModel.BookmarkData;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkParser implements BaseParser {
	public final List<BookmarkData> list= new ArrayList<>();

	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject!=null){
			serverObject=serverObject.optServerObject(bookmarks__get_list.items.class.getSimpleName());
			if(serverObject!=null){
				for (int i = 0; i < serverObject.length(); i++) {
					ServerObject element= DataUtils.getAtId(serverObject,i);
					if(element!=null){
						BookmarkData bookmarkData= new BookmarkData();
						fillBookmarkData(bookmarkData, element);
						list.add(bookmarkData);
					}
				}
			}

		}

	}

	/**
	 * Copies the id, video_id and user_id fields into the bookmark as strings, reusing one local
	 * for each read.
	 */
	private void fillBookmarkData(BookmarkData bookmarkData, ServerObject serverData) {
		String value = serverData.optString(bookmarks__get_list.items.id.toString());
		bookmarkData.setId(value);

		value = serverData.optString(bookmarks__get_list.items.video_id.toString());
		bookmarkData.setVideoId(value);

		value = serverData.optString(bookmarks__get_list.items.user_id.toString());
		bookmarkData.setUserId(value);
	}
}
