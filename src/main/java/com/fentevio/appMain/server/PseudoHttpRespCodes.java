/*
 * Integer result codes numbered after HTTP status codes.
 */
package com.fentevio.appMain.server;

public class PseudoHttpRespCodes {
    public static final int CODE_OK = 200;
    public static final int PARTIAL_CONTENT = 206;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int FOUND = 302;
    public static final int NOT_IMPLEMENTED = 501;
    public static final int NOT_MODIFIED = 304;

    /**
     * CLIENT_NEED_UPDATE reuses 423, which HTTP names Locked, so its meaning here comes from its
     * name rather than from the HTTP standard.
     */
    public static final int CLIENT_NEED_UPDATE = 423;
    public static final int PRECONDITION_FAIL = 412;
}
