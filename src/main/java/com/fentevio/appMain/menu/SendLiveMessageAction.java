/*
 * Builds a context-menu action list and adds a "send live message" entry only when the current
 * activity is a VideoActivity whose running fragment reports live playback. prepareContextMenu
 * hands off to detectIfNeedLiveMessage, which checks isLive and either emits the list unchanged or
 * goes through getSendLiveObservable. That step fills in the item's text and click handler and
 * appends the item to the list given to the constructor. The list is changed in place, so each
 * subscription made while live appends one more item.
 */
package com.fentevio.appMain.menu;

import android.app.Activity;

import com.fentevio.appMain.alertWindows.DialogWithCells.DialogActionItem;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.player.VideoActivity;
import com.fentevio.appMain.player.VideoAndMapFragment;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.List;

import rx.Observable;

public class SendLiveMessageAction {
    private final List<DialogActionItem> actionList;

    public SendLiveMessageAction(List<DialogActionItem> actionList) {
        this.actionList = actionList;
    }

    public Observable<List<DialogActionItem>> prepareContextMenu() {
        // Starting from a dummy emission means the current activity is read when the observable is
        // subscribed, not when prepareContextMenu is called.
        return Observable.just("").flatMap(dialogActionItem -> detectIfNeedLiveMessage(MainApplication.getCurrentActivity()));
    }

    private Observable<List<DialogActionItem>> detectIfNeedLiveMessage(Activity activity) {
        DialogActionItem dialogActionItem = new DialogActionItem();

        return Observable.just(actionList)
                .flatMap(dialogActionItems -> isLive(activity) ? getSendLiveObservable(dialogActionItem) : Observable.just(actionList));
    }

    private Observable<List<DialogActionItem>> getSendLiveObservable(DialogActionItem dialogActionItem) {
        // The side effects run in order, so the item is added to the list only after its text and
        // click handler are set.
        return Observable.just(actionList)
                .doOnNext(blank -> dialogActionItem.text = Utils.getString(R.string.txt_send_live_message))
                .doOnNext(blank -> dialogActionItem.onDialogClick = this::sendLiveMessage)
                .doOnNext(s -> actionList.add(dialogActionItem));
    }

    /**
     * Returns false for a null or non-VideoActivity activity, for a missing running fragment, and
     * for missing player parameters.
     */
    private boolean isLive(Activity activity) {
        if (activity == null || !(activity instanceof VideoActivity))
            return false;
        VideoActivity videoActivity = ((VideoActivity) activity);

        VideoAndMapFragment videoAndMapActivity = videoActivity.getRunning();
        return videoAndMapActivity != null && videoAndMapActivity.playerHelperParameters != null && videoAndMapActivity.playerHelperParameters.isLive;
    }

    /**
     * Reads the current activity again at click time and does nothing if it is no longer a
     * VideoActivity.
     */
    final void sendLiveMessage() {
        Activity activity = MainApplication.getCurrentActivity();
        if (activity instanceof VideoActivity) {
            ((VideoActivity) activity).sendMessageToFriend();
        }
    }
}
