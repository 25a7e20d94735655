/*
 * Adds nothing to MyProfileActivity; all behaviour is inherited.
 */
package com.fentevio.appMain.profile;

public class MyProfileActivityFlavors extends MyProfileActivity {
}
