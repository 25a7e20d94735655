/*
 * Reads the user's bookmarks from "items" into BookmarkItem objects, one per array position. Each
 * item holds the video id, timestamp and id. Entries accumulate across parse calls.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.bookmarks__mine;
import com.fentevio.appMain.server.ServerObject;

import java.util.ArrayList;
import java.util.List;

public class GetBookmarksParser implements BaseParser {
	public final List<BookmarkItem> itemsList= new ArrayList<>();

	@Override
	public void parse(ServerObject serverObject) {
		if (serverObject!=null){
			ServerObject bookMarksArray = serverObject.optServerObject(bookmarks__mine.items.class.getSimpleName());
			if(bookMarksArray!=null){
				for (int i = 0; i < bookMarksArray.length(); i++) {
					ServerObject bookMark= bookMarksArray.optServerObject(i);
					BookmarkItem bookmarkItem= new BookmarkItem();
					// The item is added before the null check, so itemsList keeps exactly one
					// entry per array index. A null entry yields an item whose fields are all
					// null.
					itemsList.add(bookmarkItem);
					if(bookMark!=null){
						bookmarkItem.videoId= bookMark.optString(bookmarks__mine.items.video_id.toString());
						bookmarkItem.ts = bookMark.optString(bookmarks__mine.items.ts.toString());
						bookmarkItem.id = bookMark.optString(bookmarks__mine.items.id.toString());
					}
				}
			}
		}
	}
	public static class BookmarkItem{
		public String videoId;
		public String ts;
		public String id;
	}
}
