/*
 * Adds an edit entry to a shared context-menu list. The stored video's photo mode picks the label,
 * and clicking the entry opens the settings menu for the video and tab last passed to
 * prepareContextMenu.
 */
package com.fentevio.appMain.menu;

import com.fentevio.appMain.alertWindows.DialogWithCells;
import com.fentevio.appMain.alertWindows.DialogWithCells.DialogActionItem;
import com.fentevio.appMain.alertWindows.VideoSettingsMenuFlavors;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.List;

import rx.Observable;

public class EditVideoAction
{
	private final List<DialogActionItem> actionList;
	private String videoId, tabId;

	public EditVideoAction(List<DialogActionItem> actionList)
	{
		this.actionList = actionList;
	}

	public Observable<List<DialogActionItem>> prepareContextMenu(String videoId, String tabId)
	{
		// Kept in fields because the click handler reads them later; a second call overwrites the
		// ids used by every item this instance has added.
		this.videoId = videoId;
		this.tabId = tabId;

		// prepare action item
		DialogWithCells.DialogActionItem item = new DialogWithCells.DialogActionItem();

		// Nothing is looked up or added until the caller subscribes; the list grows by one item
		// per lookup emission, and the whole shared list is emitted.
		return  (new VideoDbWorker()).getObservable(videoId)
				.map(VideoData::isPhotoMode)
				.doOnNext(isPhotoMode -> item.text = Utils.getString(isPhotoMode
						? R.string.context_menu_edit_photo
						: R.string.context_menu_edit))
				.map(ignored -> item)
				.doOnNext(i -> item.onDialogClick = this::openEditMenu)
				.doOnNext(actionList::add)
				.map(ignored -> this.actionList);
	}

	/*-----------------------------------------
	 *   action to open the edit menu of the video
	 */
	final void openEditMenu()
	{
		VideoSettingsMenuFlavors.Show(videoId, tabId);
	}
}
