/*
 * Adds a private-chat entry to a shared context-menu list. The user record loaded for the given id
 * supplies the entry's label, and clicking the entry opens a chat with that user.
 */
package com.fentevio.appMain.menu;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.alertWindows.DialogWithCells;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.List;

import rx.Observable;

public class ChatWithUserAction {

    private final List<DialogWithCells.DialogActionItem> actionList;

    private String userId;

    public ChatWithUserAction(List<DialogWithCells.DialogActionItem> actionList) {
        this.actionList = actionList;
    }

    public Observable<List<DialogWithCells.DialogActionItem>> prepareContextMenu(String userId) {
        // Kept in a field so that the click handler, which runs later, knows which user's chat to
        // open.
        this.userId = userId;

        // A single item is created before the stream, and the steps below fill in its label and
        // click handler.
        final DialogWithCells.DialogActionItem dialogActionItem = new DialogWithCells.DialogActionItem();

        // The item is appended to the list passed to the constructor, and the stream emits that
        // whole list, so other actions can add entries to the same menu.
        return new UserDbWorker().getObservable(userId)
                .doOnNext(userData -> dialogActionItem.text = Utils.getString(R.string.txt_private_chat_with) + " " + ((UserData) userData).getFullnameSafe())
                .map(userData -> dialogActionItem)
                .doOnNext(item -> ((DialogWithCells.DialogActionItem) item).onDialogClick = ChatWithUserAction.this::onChatWithUser)
                .doOnNext(item -> actionList.add((DialogWithCells.DialogActionItem) item))
                .map(o -> actionList);
    }

    final void onChatWithUser() {
        ActivityLauncher.constructChatActivity(userId);
    }
}
