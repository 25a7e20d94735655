/*
 * Favorites tab: a video list of type 21 that loads through the VideoFavorites request and
 * inherits all other behaviour.
 */
package com.fentevio.appMain.videoListViews;

import com.fentevio.appMain.server.TypedRequests;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class FavoritesVideoFragment extends VideoFragmentFlavors
{
	@Override
	public String getVideoType()
	{
		return String.valueOf(21);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart()
	{
		return new TypedRequests.VideoFavorites();
	}
}
