/*
 * getAtId takes the element at index id of items and expects it to wrap a keyed object. It returns
 * the value under the first key its keys() iterator yields, or null when the element or any key is
 * missing.
 */
package com.fentevio.appMain.server.utils;

import com.fentevio.appMain.server.ServerObject;

import java.util.Iterator;

public class DataUtils {
    public static ServerObject getAtId(ServerObject items, int id) {
        ServerObject result = null;
        ServerObject parseObject = items.optServerObject(id);
        if (parseObject != null) {
            Iterator keys = parseObject.keys();
            if (keys.hasNext()) {
                String key = (String) keys.next();
                result = parseObject.optServerObject(key);
            }
        }
        return result;
    }
}
