/*
 * Subclass of ShareText that adds and overrides nothing.
 */
package com.fentevio.appMain.followers.utils;

public class ShareTextFlavors extends ShareText {
}
