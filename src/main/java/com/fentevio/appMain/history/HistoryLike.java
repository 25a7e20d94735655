/*
 * Builds the likes history list. processHistoryWrappers maps each wrapper's event to a text
 * resource. It then fills the wrapper's MessageAction with the video subject, a bookmark menu
 * entry, the Like role and the video id.
 */
package com.fentevio.appMain.history;

import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.ArrayList;

public class HistoryLike extends HistoryFragmentBaseFlavors {
    public static final String ECHO = "echo";

    @Override
    protected String getTypeForListItems() {
        return "likes";
    }

    @Override
    protected String getType() {
        return ECHO;
    }

    @Override
    protected RequestsGenerator.REQUESTS getRequestAlias() {
        return RequestsGenerator.REQUESTS.HISTORY_ECHO;
    }

    @Override
    public String getNoElementsText() {
        return Utils.getString(R.string.txt_no_echo);
    }

    @Override
    public ArrayList<HistoryWrapper> processHistoryWrappers(ArrayList<HistoryWrapper> objects) {
        for (HistoryWrapper wrapper : objects) {
            String event = wrapper.event;
            int resId = 0;
            // The else binds to the inner positive check, so a video:like that is not positive
            // gets the unlike text.
            if (event.equals("video:like"))
                if (wrapper.positive)
                    resId = R.string.txt_liked_video;
                else
                    resId = R.string.txt_video_unlike;
            if (event.equals("video:unlike"))
                resId = R.string.txt_video_unlike;
            if (event.equals("video:ban"))
                resId = R.string.txt_video_ban;
            if (event.equals("video:unban"))
                resId = R.string.txt_video_unban;
            if (event.equals("video:comment_add"))
                resId = R.string.txt_comment_add;
            wrapper.messageAction.setItemName(wrapper.videoSubject).setUserId(wrapper.userId)
                    .setContextMenuName(Utils.getString(R.string.txt_bookmark))
                    .setInfoRoles(HistoryRoles.Like);
            // Row clicks are keyed by the video id, not by the user id.
            wrapper.messageAction.setKeyForClickAction(wrapper.videoId);

            // Events not matched above leave resId at 0, so the existing message is kept.
            if (resId != 0)
                wrapper.messageAction.setMessage(getString(resId));
        }
        return objects;
    }
}
