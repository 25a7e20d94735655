/*
 * Live video tab, of type 1, loaded through the VideoLive request with window caching off.
 */
package com.fentevio.appMain.videoListViews;

import android.view.View;

import com.fentevio.appMain.server.TypedRequests;
import com.fentevio30.R;

@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class LiveVideoFragment extends VideoFragmentFlavors
{
	@Override
	public String getVideoType()
	{
		return String.valueOf(1);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart()
	{
		return new TypedRequests.VideoLive();
	}

	@Override
	protected void showNoVideoText(String text)
	{
		if (noElementsText!=null && isAdded())
		{
			// A null text falls back to the no-live-video message. The text is set only while the
			// fragment is added and its view exists.
			noElementsText.setText(text == null ? getResources().getString(R.string.txt_no_live_video) : text);
			noElementsText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean enabledCacheForWindow()
	{
		return false;
	}
}
