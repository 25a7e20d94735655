/*
 * Uses ProfileSettings unchanged as the profile tab's fragment type.
 */
package com.fentevio.appMain.settings;

public class ProfileSettingsFlavors extends ProfileSettings {
}
