/*
 * A minimal read contract: look up a string value by key.
 */
package com.fentevio.appMain.server;

public interface ServerObjectBase {
    String optString(final String key);
}
