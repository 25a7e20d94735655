/*
 * Builds and handles the follow and unfollow context menu for one user. Callers first subscribe to
 * prepareContextMenu, which loads the user's record and caches the menu texts and friend flag in
 * the holder. onMenu then adds items from that cache, and onContextItemSelected runs the matching
 * server call for the same cached user id. Optional callbacks, set through chainable setters, are
 * told of a successful remove or add, while failures are dropped silently.
 */
package com.fentevio.appMain.followers.utils;

import android.view.ContextMenu;
import android.view.MenuItem;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.server.handlers.FollowNewParser;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FollowersUtils;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import rx.Observable;

public class FollowerMenu {
    public interface OnNeedActionCallback
    {
        void onAction(String userId);
    }

    /**
     * Menu state derived from one user's record: a label for each item and whether the record
     * marks the user as a friend.
     */
    public static class PrepareContextMenuResult
    {
        public String fullname;
        public String followerAddText = "";
        public String friendAddText = "";
        public boolean isFriend;
    }


    /**
     * Holds state between prepare, menu creation and selection, so one instance serves one user's
     * menu at a time; a new prepareContextMenu call replaces the cached user and result.
     */
    public static final class ContextMenuHolder implements UserConnectedContextMenu {
        /**
         * Menu item ids that link the items added in onMenu to the branches of
         * onContextItemSelected.
         */
        private final int FRIEND_ACTION = 10001;
        private final int FOLLOWER_ACTION = 10002;

        private OnNeedActionCallback onRemoveFollowerCallback;
        private OnNeedActionCallback onRemoveFriendCallback;
        private OnNeedActionCallback onAddFriendCallback;
        private PrepareContextMenuResult prepareContextMenuResult;
        private String userId;

        @Override
        public Observable<PrepareContextMenuResult> prepareContextMenu(String userId) {
            // Stored before the query so later menu and selection calls act on this user.
            this.userId = userId;
            // Records pass only when the assertion helper accepts the negated restricted-warning
            // check, otherwise nothing is emitted and the cached result is left unchanged; a
            // passing record emits the cached result object itself.
            return new UserDbWorker().getObservable(userId)
                    .filter((UserData cu) -> AssertAssertTrue.assertion(!CutVersion.makeGeneralRestrictedWarning()))
                    .doOnNext(
                            (UserData userData) -> {
                                // A fresh result per record, so texts from an earlier user never
                                // carry over.
                                prepareContextMenuResult = new PrepareContextMenuResult();

                                prepareContextMenuResult.fullname = userData.getFullnameSafe();

                                // followerAddText stays empty unless the record marks the user as
                                // a follower.
                                if(userData.getIsFollower()) {
                                    prepareContextMenuResult.followerAddText = Utils.getString(R.string.txt_unfollow) + " " + userData.getFullnameSafe() + " " + Utils.getString(R.string.txt_from_me);
                                }

                                // friendAddText is always set: an unfollow label for friends, a
                                // follow label otherwise.
                                if(userData.getIsFriend()){
                                    prepareContextMenuResult.friendAddText = Utils.getString(R.string.txt_unfollow) + " " + Utils.getString(R.string.txt_me_from) + " " + userData.getFullnameSafe();
                                    prepareContextMenuResult.isFriend = true;
                                }else{
                                    prepareContextMenuResult.friendAddText = Utils.getString(R.string.txt_follow) + " " + userData.getFullnameSafe();
                                }
                            }
                    )
                    .map((UserData userData) -> prepareContextMenuResult);


        }

        @Override
        public void onMenu(ContextMenu menu) {
            // No menu for the current user himself
            if(prepareContextMenuResult != null && userId != null && !userId.equals(Pref.getString("userId"))){

                menu.add(0, FRIEND_ACTION, 0, prepareContextMenuResult.friendAddText);
                // The follower item appears only when followerAddText was filled in for a
                // follower.
                if(!StringUtils.isEmpty(prepareContextMenuResult.followerAddText)) {
                    menu.add(0, FOLLOWER_ACTION, 0, prepareContextMenuResult.followerAddText);
                }
            }
        }

        @Override
        public void onContextItemSelected(MenuItem contextMenu) {
            // Any other item id is ignored.
            switch (contextMenu.getItemId()) {
                case FRIEND_ACTION: {
                    onFriendAction(userId);
                    break;
                }
                case FOLLOWER_ACTION: {
                    onRemoveFollowerAction(userId);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * Removes this user as a follower of the current user and, on success, notifies the
         * remove-follower callback; errors are swallowed.
         */
        private void onRemoveFollowerAction(String userId) {

            FollowersUtils.removeFollowerFromMe(userId)
                    .subscribe(
                            (EmptyParser emptyParser) -> {
                                if(onRemoveFollowerCallback != null){
                                    onRemoveFollowerCallback.onAction(userId);
                                }

                            },
                            error -> {
                            }
                    );

        }

        /**
         * Setters return the holder so they can be chained; a null callback turns that
         * notification off.
         */
        public ContextMenuHolder setOnRemoveFollower(OnNeedActionCallback onRemoveFollower){

            this.onRemoveFollowerCallback = onRemoveFollower;
            return this;

        }
        public ContextMenuHolder setOnRemoveFriend(OnNeedActionCallback onRemoveFriend){

            this.onRemoveFriendCallback = onRemoveFriend;
            return this;

        }
        public ContextMenuHolder setOnAddFriend(OnNeedActionCallback onAddFriend){

            this.onAddFriendCallback = onAddFriend;
            return this;

        }

        private void onFriendAction(String userId) {

            // Needs prepareContextMenu to have emitted first; the cached isFriend flag chooses
            // between removing and adding the follow relation.
            if(prepareContextMenuResult.isFriend){
                FollowersUtils.removeFollower(userId)
                        .subscribe(
                                (EmptyParser emptyParser) -> {
                                    if(onRemoveFriendCallback != null){
                                        onRemoveFriendCallback.onAction(userId);
                                    }

                                },
                                error -> {}
                        );
            }else{
                // Success here reports through the add-friend callback, while the branch above
                // uses the remove-friend callback.
                FollowersUtils.addFollower(userId)
                        .subscribe(
                                (FollowNewParser followNewParser) -> {
                                    if(onAddFriendCallback != null){
                                        onAddFriendCallback.onAction(userId);
                                    }
                                },
                                error -> {
                                }
                        );

            }



        }
    }
}
