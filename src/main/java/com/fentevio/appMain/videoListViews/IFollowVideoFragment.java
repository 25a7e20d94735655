/*
 * Tab listing videos from followed users, of type 9, loaded through the VideoIFollow request with
 * window caching off. Its upper button shares an invitation containing the user's stored full name
 * and the site link, then logs an analytics event. When the list is empty, it first requests the
 * friend count and only then shows the empty-list text, whose default asks the user to follow
 * someone.
 */
package com.fentevio.appMain.videoListViews;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

@SuppressLint("InflateParams")
@SuppressWarnings("UnnecessaryFullyQualifiedName")
public class IFollowVideoFragment extends VideoFragmentFlavors
{
	private static final String SHARE_FROM_I_FOLLOW_VIDEO_TAB = "share_from_i_follow_video_tab";

	@Override
	public String getVideoType()
	{
		return String.valueOf(9);
	}

	@Override
	protected TypedRequests.GetVideoItemsBase getRequestUrlPart()
	{
		return new TypedRequests.VideoIFollow();
	}

	@Override
	protected void setUpperButtonAction(View topLayout)
	{
		TextView customButtonText = (TextView) topLayout.findViewById(R.id.customButtonText);
		customButtonText.setText(Utils.getString(R.string.txt_invite_friends_and_follow));

		RelativeLayout customButton = (RelativeLayout) topLayout.findViewById(R.id.searchVideoSettings);
		customButton.setVisibility(View.VISIBLE);

		customButton.setOnClickListener(v -> shareVideo());
	}

	private void shareVideo()
	{
		final String title = Utils.getString(R.string.txt_visit_fentevio) + " " + Utils.getSiteReadableName(true);
		// The resource string is a format pattern that takes the full name first and the site URL
		// second.
		final String bodyOfTheMessage = String.format(Utils.getString(R.string.txt_have_a_look_at), Pref.getString("fullname"), AppConst.SITE_URL);
		Utils.onShare(bodyOfTheMessage, title);

		FlurryUtils.logEvent(SHARE_FROM_I_FOLLOW_VIDEO_TAB);
	}

	@Override
	protected void showNoVideoText()
	{
		if (getActivity()!=null)
		{
			// On success the base message is shown only if the fragment is still attached; on
			// error it is shown without that check.
			new TypedRequests.FriendsCount().getObservable().subscribe(parser->
			{
				if (isAdded())
				{
					super.showNoVideoText();
				}
			}, throwable -> super.showNoVideoText());
		}
	}

	@Override
	public boolean enabledCacheForWindow()
	{
		return false;
	}

	@Override
	protected void showNoVideoText(String text)
	{
		if (noElementsText!=null && isAdded())
		{
			// A null text falls back to the follow prompt, and nothing is shown unless the view
			// exists and the fragment is added.
			noElementsText.setText(text == null ? getResources().getString(R.string.txt_need_follow) : text);
			noElementsText.setVisibility(View.VISIBLE);
		}
	}
}
