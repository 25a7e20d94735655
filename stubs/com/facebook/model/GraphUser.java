// Stand-in for the Facebook SDK 3 (com.facebook.model.GraphUser): the account the "me" request of
// the Request stand-in returns, with the one member the app reads.
package com.facebook.model;

public interface GraphUser {
    String getName();
}
