/*
 * Landscape video screen with no members of its own; all its behaviour comes from
 * VideoActivityFlavors.
 */
package com.fentevio.appMain.player;

public class LandscapeVideoActivity extends VideoActivityFlavors {

}
