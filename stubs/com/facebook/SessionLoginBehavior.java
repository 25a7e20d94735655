// Stand-in for the Facebook SDK 3 (com.facebook.SessionLoginBehavior): the one behaviour the app
// asks for; the Session stand-in treats every behaviour alike.
package com.facebook;

public enum SessionLoginBehavior {
    SUPPRESS_SSO
}
