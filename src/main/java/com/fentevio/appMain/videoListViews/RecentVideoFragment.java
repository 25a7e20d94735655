/*
 * Recent videos tab, of type 13, loaded through the VideoRecent request and inheriting everything
 * else.
 */
package com.fentevio.appMain.videoListViews;

import com.fentevio.appMain.server.TypedRequests;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class RecentVideoFragment extends VideoFragmentFlavors
{
	@Override
	public String getVideoType()
	{
		return String.valueOf(13);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart()
	{
		return new TypedRequests.VideoRecent();
	}
}
