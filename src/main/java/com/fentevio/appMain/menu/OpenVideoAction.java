/*
 * Adds a watch-in-new-window entry to a shared context-menu list. Clicking it launches a video
 * activity for the stored video id, reusing the saved request, request map and readable tab name
 * of the running video list fragment.
 */
package com.fentevio.appMain.menu;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.alertWindows.DialogWithCells;
import com.fentevio.appMain.alertWindows.DialogWithCells.DialogActionItem;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.VideoFragmentFlavors;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;

/**
 *  open video in new window
 */
public class OpenVideoAction
{
	private final List<DialogActionItem> actionList;
	private String videoId;

	public OpenVideoAction(List<DialogActionItem> actionList)
	{
		this.actionList = actionList;
	}

	public Observable<List<DialogActionItem>> prepareContextMenu(String videoId)
	{
		// Stored for the later click; each call replaces the id that all entries from this
		// instance will open.
		this.videoId = videoId;

		// prepare action item
		return
			Observable.<DialogWithCells.DialogActionItem>create(s -> {
							s.onNext(new DialogWithCells.DialogActionItem());
							s.onCompleted();
						}
					)
				.doOnNext(i -> i.text = Utils.getString(R.string.wedcam_watch_in_new_window))
				.doOnNext(i -> i.onDialogClick = this::openVideo)
				.doOnNext(actionList::add)
				.map(ignored -> this.actionList);
	}


	/*-----------------------------------------
	 *    do open video in new window
	 */
	final void openVideo()
	{
		// If runningInstance is null or is not a VideoFragmentFlavors, the chain errors and the
		// empty handler drops it, so nothing launches.
		Observable.just("")
			.map(s -> VideoItemsFragmentBase.runningInstance)
			.map(WeakReference::get)
			.map(VideoFragmentFlavors.class::cast)
			.subscribe(vf ->
					ActivityLauncher.constructVideoActivity(
						new VideoLaunchParameters()
							.setVideoId(videoId)
							.setSavedRequest(vf.savedRequest)
							.setRequestMap(vf.requestMap)
							.setWindowTitle(vf.tabReadableName)
					)
					,
					throwable -> {}
			);
	}
}
