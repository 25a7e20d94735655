/*
 * Inherits all of VideoSettingsMenu's behaviour unchanged and adds no members.
 */
package com.fentevio.appMain.alertWindows;

public class VideoSettingsMenuFlavors extends VideoSettingsMenu {
}
