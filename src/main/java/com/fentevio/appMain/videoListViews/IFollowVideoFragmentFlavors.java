/*
 * Empty subclass of IFollowVideoFragment that inherits every behaviour unchanged.
 */
package com.fentevio.appMain.videoListViews;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class IFollowVideoFragmentFlavors extends IFollowVideoFragment
{
}
