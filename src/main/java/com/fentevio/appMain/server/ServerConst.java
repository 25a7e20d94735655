/*
 * Shared server constants: a session id key, login-method codes, and the -2 result a timed-out
 * request yields.
 */
package com.fentevio.appMain.server;

public class ServerConst
{
    public static final String SESSIONID = "sessionid";
    
    public static final int LOGIN_BY_TELEPHONE = 0;
    public static final int LOGIN_BY_FACEBOOK = 1;
    public static final int LOGIN_BY_TWITTER = 2;

    public static final int REQUEST_DIE_BY_TIMEOUT = -2;
}
