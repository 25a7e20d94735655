/*
 * Declares PlayerFlavors as an empty subclass of VideoAndMapFragment, adding no members.
 */
package com.fentevio.appMain.player;

public class PlayerFlavors extends VideoAndMapFragment {

}
