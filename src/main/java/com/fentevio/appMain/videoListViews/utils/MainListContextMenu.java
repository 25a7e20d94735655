/*
 * Builds a context menu for a video and its owner by letting several action helpers write into one
 * static actionList. Each helper's prepareContextMenu returns an observable that is kept in its
 * own static slot. openMenu chains the slots in fixed order and then shows the dialog. Optional
 * add* calls fill slots before openContextMenu, which adds follower, chat, live-message and
 * download entries and opens the menu. clear resets every slot and both collections between menus.
 */
package com.fentevio.appMain.videoListViews.utils;

import android.util.Log;
import android.view.View;

import com.fentevio.appMain.alertWindows.DialogWithCells;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.menu.ChatWithUserAction;
import com.fentevio.appMain.menu.DownloadVideoAction;
import com.fentevio.appMain.menu.EditVideoAction;
import com.fentevio.appMain.menu.FollowerUsersAction;
import com.fentevio.appMain.menu.OpenVideoAction;
import com.fentevio.appMain.menu.SendLiveMessageAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

public class MainListContextMenu {
	/**
	 * Shared by every helper. The dialog shows this list itself, not the values the chain emits.
	 */
	private static List<DialogWithCells.DialogActionItem> actionList = new ArrayList<>();
	private static Observable<List<DialogWithCells.DialogActionItem>> followerUsersAction;
	private static Observable<List<DialogWithCells.DialogActionItem>> sendLiveMessageAction;
	private static Observable<List<DialogWithCells.DialogActionItem>> chatWithUserAction;
	private static Observable<List<DialogWithCells.DialogActionItem>> spouseFromChatWithUserAction;
	private static Observable<List<DialogWithCells.DialogActionItem>> spouseToChatWithUserAction;
	private static Observable<List<DialogWithCells.DialogActionItem>> openVideoAction;
	private static Observable<List<DialogWithCells.DialogActionItem>> editVideoAction;
	private static Observable<List<DialogWithCells.DialogActionItem>> downloadVideoAction;
	/**
	 * User ids already given a chat entry since the last clear. The chat, spouse-from and
	 * spouse-to paths all check it, so each user gets at most one chat entry.
	 */
	private static Set<String> usersId = new HashSet<>();

	public static void clear() {
		actionList.clear();
		followerUsersAction = null;
		sendLiveMessageAction = null;
		chatWithUserAction = null;
		openVideoAction = null;
		editVideoAction = null;
		spouseFromChatWithUserAction = null;
		spouseToChatWithUserAction = null;
		downloadVideoAction = null;
		usersId.clear();
	}

	public static void openContextMenu(String ofUserId, String videoId) {
		// ofUserId must not be null, since equals is called on it. No follower entry is prepared
		// for the signed-in user.
		if (!ofUserId.equals(Pref.getString("userId"))) {
			followerUsersAction = new FollowerUsersAction(actionList)
					.prepareContextMenu(ofUserId);
		}
		// This does nothing if the id was already taken by a spouse call or is the current user.
		// chatWithUserAction then keeps its earlier value, or null.
		addUsersContextMenu(ofUserId);
		sendLiveMessageContextMenu();
		downloadVideoContextMenu(videoId);
		openMenu();
	}

	private static void downloadVideoContextMenu(String videoId) {
		downloadVideoAction = new DownloadVideoAction(actionList)
				.prepareContextMenu(videoId);
	}

	private static void sendLiveMessageContextMenu() {
		sendLiveMessageAction = new SendLiveMessageAction(actionList)
				.prepareContextMenu();
	}

	/**
	 * Each flatMap subscribes to the next prepared observable in fixed order; unset ones pass
	 * actionList through. If any of them emits nothing, the dialog never opens. If one emits
	 * several times, later steps and the dialog repeat. Errors are logged.
	 */
	private static void openMenu() {
		Observable.just(actionList)
				.flatMap(dialogActionItems -> followerUsersAction != null ? followerUsersAction : Observable.just(actionList))
				.flatMap(dialogActionItems -> sendLiveMessageAction != null ? sendLiveMessageAction : Observable.just(actionList))
				.flatMap(dialogActionItems -> chatWithUserAction != null ? chatWithUserAction : Observable.just(actionList))
				.flatMap(dialogActionItems -> spouseFromChatWithUserAction != null ? spouseFromChatWithUserAction : Observable.just(actionList))
				.flatMap(dialogActionItems -> spouseToChatWithUserAction != null ? spouseToChatWithUserAction : Observable.just(actionList))
				.flatMap(dialogActionItems -> openVideoAction != null ? openVideoAction : Observable.just(actionList))
				.flatMap(dialogActionItems -> editVideoAction != null ? editVideoAction : Observable.just(actionList))
				.flatMap(dialogActionItems -> downloadVideoAction != null ? downloadVideoAction : Observable.just(actionList))
				.subscribe(
						dialogActionItems -> {
							// Runs once per emission of the last step. It shows the shared list as
							// the helpers left it.
							DialogWithCells.show(actionList);
						},
						throwable -> {
							Log.e("MainListContextMenu", "Context menu could not be built", throwable);
						}
				);
	}

	public static void addSpouseFromContextMenu(String ofUserId) {
		// Ids are recorded on first use. For example, addSpouseFromContextMenu("7") followed by
		// addSpouseToContextMenu("7") leaves the spouse-to slot unset.
		if (!validateUserId(ofUserId)) {
			return;
		}
		spouseFromChatWithUserAction = new ChatWithUserAction(actionList)
				.prepareContextMenu(ofUserId);
	}

	public static void addSpouseToContextMenu(String ofUserId) {
		if (!validateUserId(ofUserId)) {
			return;
		}
		spouseToChatWithUserAction = new ChatWithUserAction(actionList)
				.prepareContextMenu(ofUserId);
	}

	public static void addUsersContextMenu(String ofUserId) {
		if (!validateUserId(ofUserId)) {
			return;
		}
		chatWithUserAction = new ChatWithUserAction(actionList)
				.prepareContextMenu(ofUserId);
	}

	/**
	 * This check has a side effect: it returns true only once per id until clear, and never for
	 * the id stored under "userId".
	 */
	private static boolean validateUserId(String ofUserId) {
		// Not Added and not Ourself
		if (usersId.contains(ofUserId)
				|| ofUserId.equals(Pref.getString("userId"))) {

			return false;
		}
		usersId.add(ofUserId);
		return true;
	}

	public static void addOpenInNewWindowContextMenu(String videoId, View videoContainerView) {
		// A later call replaces the slot, so only the last prepared observable joins the chain in
		// openMenu.
		openVideoAction = new OpenVideoAction(actionList)
				.prepareContextMenu(videoId);
	}

	public static void addEditContextMenu(String videoId, String tabId, View videoContainerView) {
		// Unlike the other helpers, this one also receives the tab id.
		editVideoAction = new EditVideoAction(actionList)
				.prepareContextMenu(videoId, tabId);
	}
}
