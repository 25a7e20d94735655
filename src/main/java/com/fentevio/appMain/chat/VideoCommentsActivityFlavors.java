/*
 * Empty subclass that inherits all behavior of the video comments screen.
 */
package com.fentevio.appMain.chat;

public class VideoCommentsActivityFlavors extends VideoCommentsActivity {
}
