/*
 * Reads the server timestamp from a time response into the public int ts, leaving ts unchanged
 * when the response is null.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.time__get;
import com.fentevio.appMain.server.ServerObject;

public class TimeGetParser implements BaseParser {

    public static final String TIMESTAMP = "ts";
    public int ts;

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            ts = serverObject.optInt(time__get.ts.toString());
        }
    }
}
