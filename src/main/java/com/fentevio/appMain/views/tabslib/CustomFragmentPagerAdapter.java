/*
 * Pager adapter backed by a list of tab descriptors. Each page's fragment, uppercase title and
 * icon id come from the descriptor at that position modulo the list size. Pages are removed by
 * explicit fragment transactions instead of being detached. removeAllfragments clears every
 * fragment the manager holds and then notifies the pager. Exceptions in these removals and in
 * setPrimaryItem are caught instead of being thrown to the pager.
 */
package com.fentevio.appMain.views.tabslib;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.fentevio.appMain.baseActivities.MenuScrollerActivity;
import com.fentevio.kernel.MLog;

import java.util.List;

@SuppressLint("DefaultLocale")
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter 
{
	private final List<MenuScrollerActivity.TabDescriptor<Fragment>> tabList;
	private final FragmentManager fragmentM;

	public CustomFragmentPagerAdapter(FragmentManager fm, List<MenuScrollerActivity.TabDescriptor<Fragment>> tabList)
	{
		super(fm);
		this.fragmentM = fm;
		this.tabList = tabList;
	}

	@Override
	public Fragment getItem(int pos)
	{
		// The modulo wraps positions past the list, e.g. position 7 with 3 tabs gives tab 1.
		return tabList.get(pos % tabList.size()).getFragment();
	}

	@Override
	public int getCount()
	{
		return tabList.size();
	}
		
	@Override
	public CharSequence getPageTitle(int position)
	{
		// toUpperCase uses the default locale, which is why the class suppresses the DefaultLocale
		// lint warning.
		return tabList.get(position % tabList.size()).getName().toUpperCase();
	}

	public int getIconId(int position) {
		try {
			return tabList.get(position % tabList.size()).getIconId();
		} catch (Exception ex) {
			// Any failure, such as an empty list, gives 0, and TabPageIndicatorMain treats 0 as a
			// tab without an icon.
			return 0;
		}
	}

	/**
	 * The fragment is removed instead of detached, so a page destroyed by the pager is rebuilt
	 * through getItem when it returns; positions at or beyond getCount are left alone.
	 */
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		if (position < getCount()) {
			try {
				FragmentManager manager = ((Fragment) object).getFragmentManager();
				FragmentTransaction trans = manager.beginTransaction();
				trans.remove((Fragment) object);
				trans.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// failures of the base implementation are logged instead of crashing
	@Override
	public void setPrimaryItem (ViewGroup container, int position, Object object)
	{
		try {
			super.setPrimaryItem(container, position, object);
		} catch (Exception ex) {
			MLog.e("MenuScrollerActivityNew", "fail to setPrimaryItem " + ex.getMessage());
		}
	}

	public boolean removeAllfragments() {
		// Removes every fragment the manager currently holds, not only those this adapter created,
		// with one commit per fragment.
		List<Fragment> fagments = fragmentM.getFragments();
		boolean isRemoved = false;
		if (fagments != null) {
			try {
				for (Fragment fagment : fagments) {
					fragmentM.beginTransaction().remove(fagment).commit();
				}
			} catch (Exception ex) {
				// An exception stops the loop, but the adapter is still notified and true is still
				// returned.
				ex.printStackTrace();
			}

			notifyDataSetChanged();
			isRemoved = true;
		}

		// True only when the manager returned a fragment list; with a null list nothing is
		// notified and false is returned.
		return isRemoved;
	}
}
