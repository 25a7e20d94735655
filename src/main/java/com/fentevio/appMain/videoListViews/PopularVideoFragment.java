package com.fentevio.appMain.videoListViews;

import com.fentevio.appMain.server.TypedRequests;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class PopularVideoFragment extends VideoFragmentFlavors
{
	/**
	 * Type 10, the first home tab; the request is built from TypedRequests.VideoPopular.
	 */
	@Override
	public String getVideoType()
	{
		return String.valueOf(10);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart()
	{
		return new TypedRequests.VideoPopular();
	}
}
