/*
 * Adds nothing to MyProfileFragment; all behaviour is inherited.
 */
package com.fentevio.appMain.profile;

public class MyProfileFragmentFlavors extends MyProfileFragment {
}
