/*
 * Adds nothing to UsersProfileActivity.
 */
package com.fentevio.appMain.profile;

public class UsersProfileActivityFlavors extends UsersProfileActivity {
}
