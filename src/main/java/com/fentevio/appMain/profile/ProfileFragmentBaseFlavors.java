/*
 * Abstract subclass of ProfileFragmentBase that adds no members; UsersProfileFragment extends it.
 */
package com.fentevio.appMain.profile;

public abstract class ProfileFragmentBaseFlavors extends ProfileFragmentBase {
}
