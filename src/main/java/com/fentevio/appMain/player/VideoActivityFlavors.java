/*
 * Adds nothing to VideoActivity; all behaviour comes from the parent class.
 */
package com.fentevio.appMain.player;

public class VideoActivityFlavors extends VideoActivity {
}
