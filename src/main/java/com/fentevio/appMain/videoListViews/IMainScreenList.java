package com.fentevio.appMain.videoListViews;

/**
 * Contract for main-screen tabs. T is the type that setTabReadableName returns.
 */
public interface IMainScreenList<T>
{
	void onTabUnload();        // implementation of this method returns nothing.
	void onTabSwitched();
	T setTabReadableName(String value);
	void notifyParent();
}
