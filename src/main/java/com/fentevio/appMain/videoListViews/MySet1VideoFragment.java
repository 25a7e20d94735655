/*
 * First custom-filter set tab. It reports type 100 and names its Pref keys with the tab_my_set1
 * string.
 */
package com.fentevio.appMain.videoListViews;

import com.fentevio30.R;

public class MySet1VideoFragment extends BaseSetVideoFragment
{
	private static final String TYPE_MY_SET_1 = "100";

	public MySet1VideoFragment()
	{
		setTabName(getStringR(R.string.tab_my_set1));
	}

	@Override
	public String getVideoType()
	{
		return TYPE_MY_SET_1;
	}
}
