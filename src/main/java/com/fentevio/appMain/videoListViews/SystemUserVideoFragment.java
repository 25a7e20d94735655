/*
 * Tab of type 99 showing one system account's videos. It uses the recent-videos request, narrowed
 * by user id.
 */
package com.fentevio.appMain.videoListViews;

import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.server.TypedRequests;

public class SystemUserVideoFragment extends VideoFragmentFlavors
{
	private static final int TYPE_SYSTEM_USER = 99;

	@Override
	public String getVideoType()
	{
		return String.valueOf(TYPE_SYSTEM_USER);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart()
	{
		return new TypedRequests.VideoRecent();
	}

	@Override
	public TypedRequests.GetVideoItemsBase setExtraDataForServer(TypedRequests.GetVideoItemsBase itemGetter)
	{
		// The id comes from settingsFromServer, which must already be loaded when the list
		// requests data.
		itemGetter.setUserId(SettingsFromBackend.settingsFromServer.systemUserId);
		return super.setExtraDataForServer(itemGetter);
	}
}
