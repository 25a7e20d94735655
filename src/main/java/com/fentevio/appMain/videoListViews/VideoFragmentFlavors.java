/*
 * Abstract, empty layer over VideoFragment that every list tab in this package extends.
 */
package com.fentevio.appMain.videoListViews;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public abstract class VideoFragmentFlavors extends VideoFragment
{
}
