/*
 * Empty subclass of LiveVideoFragment that inherits every behaviour unchanged.
 */
package com.fentevio.appMain.videoListViews;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class LiveVideoFragmentFlavors extends LiveVideoFragment
{
}
