/*
 * Empty subclass of FavoritesVideoFragment that inherits every behaviour unchanged.
 */
package com.fentevio.appMain.videoListViews;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class FavoritesVideoFragmentFlavors extends FavoritesVideoFragment
{

}
