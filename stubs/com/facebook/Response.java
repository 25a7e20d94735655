// Stand-in for the Facebook SDK 3 (com.facebook.Response): the answer of a Graph request made by
// the Request stand-in, handed to the callback beside the user; the app reads nothing of it.
package com.facebook;

public class Response {

    Response() {
    }
}
