/*
 * Builds the context-menu entries for another user's follow relationship. prepareContextMenu loads
 * that user's data through UserDbWorker, then runs the follower step and then the friend step.
 * Both steps append entries to the shared actionList, and the result emits that same list. Each
 * entry's click handler calls FollowersUtils with the userId stored by the latest
 * prepareContextMenu call, so that call must happen before any click.
 */
package com.fentevio.appMain.menu;

import com.fentevio.appMain.alertWindows.DialogWithCells;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.utils.FollowersUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.List;

import rx.Observable;

public class FollowerUsersAction {
    /**
     * Entries are appended and never cleared here, so each prepareContextMenu run adds to whatever
     * the list already holds.
     */
    private final List<DialogWithCells.DialogActionItem> actionList;
    /**
     * Set by prepareContextMenu and read by the three click handlers, so a later call also changes
     * the target of handlers on earlier entries.
     */
    private String userId;

    public FollowerUsersAction(List<DialogWithCells.DialogActionItem> actionList) {
        this.actionList = actionList;
    }

    public Observable<List<DialogWithCells.DialogActionItem>> prepareContextMenu(String userId) {
        this.userId = userId;

        UserDbWorker userDbWorker = new UserDbWorker();
        // concatMap keeps the order, so the follower entry, if any, precedes the friend entry; for
        // a user who is both, the list gains the unfollow-from-me item first. The final map drops
        // the UserData and emits the shared list.
        return userDbWorker.getObservable(userId)
                .concatMap(this::getFollowerObservable)
                .concatMap(this::getFriendObservable)
                .map(userData -> actionList);
    }

    /**
     * The item is filled by exactly one branch and added to the list after that branch emits.
     */
    final Observable<UserData> getFriendObservable(UserData userData) {
        DialogWithCells.DialogActionItem dialogActionItem = new DialogWithCells.DialogActionItem();
        return Observable.just(userData)
                .flatMap(userData1 -> userData.getIsFriend() ? getFriendObservable(userData, dialogActionItem) : getNotFriendObservable(userData, dialogActionItem))
                .doOnNext(userData1 -> actionList.add(dialogActionItem));
    }

    private Observable<UserData> getFriendObservable(UserData userData, DialogWithCells.DialogActionItem dialogActionItem) {
        return Observable.just(userData)
                .doOnNext(userData1 -> dialogActionItem.text =
                                Utils.getString(R.string.txt_unfollow) + " " + Utils.getString(R.string.txt_me_from) + " " + userData.getFullnameSafe())
                .doOnNext(userData1 -> dialogActionItem.onDialogClick = this::removeFollowerFromMe);
    }

    private Observable<UserData> getNotFriendObservable(UserData userData, DialogWithCells.DialogActionItem dialogActionItem) {
        return Observable.just(userData)
                .doOnNext(userData1 -> dialogActionItem.text =
                            Utils.getString(R.string.txt_follow) + " " + userData.getFullnameSafe())
                .doOnNext(userData1 -> dialogActionItem.onDialogClick = this::addFriend);
    }

    /**
     * The item is added inside getAddFollowerObservable; for a non-follower the user passes
     * through unchanged and nothing is added.
     */
    final Observable<UserData> getFollowerObservable(UserData userData) {
        DialogWithCells.DialogActionItem dialogActionItem = new DialogWithCells.DialogActionItem();
        return Observable.just(userData)
                // Remove from followers
                .flatMap(userData1 -> userData.getIsFollower() ? getAddFollowerObservable(userData, dialogActionItem) : Observable.just(userData));
    }

    private Observable<UserData> getAddFollowerObservable(UserData userData, DialogWithCells.DialogActionItem dialogActionItem) {
        return Observable.just(userData)
                .doOnNext(userData1 -> dialogActionItem.text =
                            Utils.getString(R.string.txt_unfollow) + " " + userData.getFullnameSafe() + " " + Utils.getString(R.string.txt_from_me))
                .doOnNext(userData1 -> dialogActionItem.onDialogClick = this::onRemoveFollower)
                .doOnNext(d -> actionList.add(dialogActionItem));
    }

    /**
     * The result and any error are discarded; subscribing only starts the request.
     */
    final void addFriend() {
        FollowersUtils.addFollower(userId).subscribe(followNewParser -> {}, throwable -> {});
    }

    final void removeFollowerFromMe() {
        FollowersUtils.removeFollower(userId).subscribe(emptyParser -> {}, throwable -> {});
    }

    final void onRemoveFollower() {
        FollowersUtils.removeFollowerFromMe(userId).subscribe(emptyParser -> {}, throwable -> {});
    }
}
