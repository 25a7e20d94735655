/*
 * Sums every integer field of the response except bookmarks into historyCount, and records each
 * summed field in counters under its key.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.server.ServerObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryCountParser implements BaseParser{
	public static final String BOOKMARKS = "bookmarks";
	public int historyCount=-1;
	public Map<String,Integer> counters= new HashMap<>();
	@Override
	public void parse(ServerObject serverObject) {
		if(serverObject!=null){
			// For example, {a:2, b:3, bookmarks:5} gives historyCount 5 and counters {a=2, b=3};
			// an empty response gives 0, while a null one leaves -1.
			int payforcount=0;
			for (Iterator<?> iterator = serverObject.keys(); iterator.hasNext(); ) {
				String key = (String) iterator.next();
				if(!key.equals(BOOKMARKS)){
					int value = serverObject.optInt(key);
					counters.put(key,value);
					payforcount+=value;
				}
			}
			historyCount = payforcount;
		}
	}
}
