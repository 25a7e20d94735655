/*
 * Nearby tab, of type 11, that adds the current GPS position to the VideoNearMe request.
 */
package com.fentevio.appMain.videoListViews;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.TypedRequests;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class NearVideoFragment extends VideoFragmentFlavors
{
	@Override
	public String getVideoType()
	{
		return String.valueOf(11);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart()
	{
		return new TypedRequests.VideoNearMe();
	}

	@Override
	public TypedRequests.GetVideoItemsBase setExtraDataForServer(TypedRequests.GetVideoItemsBase itemGetter)
	{
		// Each coordinate is sent only when it differs from the GPS no-data value, so one
		// coordinate may be sent without the other.
		if(MainApplication.getGps().getLocLatitude() != MainApplication.getGps().getNoData())
		{
			itemGetter.setLat(MainApplication.getGps().getLocLatitude());
		}

		if(MainApplication.getGps().getLocLongitude() != MainApplication.getGps().getNoData())
		{
			itemGetter.setLon(MainApplication.getGps().getLocLongitude());
		}
		return super.setExtraDataForServer(itemGetter);
	}
}
