/*
 * Builds the new-video history list. processHistoryWrappers picks a text resource for each
 * wrapper's event. It then fills the wrapper's MessageAction with the video subject, a bookmark
 * menu entry, the NewVideo role and the video id as click key. The type strings and the request
 * alias tell the base fragment what to load.
 */
package com.fentevio.appMain.history;

import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.ArrayList;

public class HistoryNewVideo extends HistoryFragmentBaseFlavors {
    public static final String VIDEO = "video";
    public static final String VIDEOS = "videos";

    @Override
    protected String getTypeForListItems() {
        return VIDEOS;
    }

    @Override
    protected String getType() {
        return VIDEO;
    }

    @Override
    protected RequestsGenerator.REQUESTS getRequestAlias() {
        return RequestsGenerator.REQUESTS.HISTORY_VIDEOS;
    }

    @Override
    public String getNoElementsText() {
        return Utils.getString(R.string.txt_no_reel);
    }

    @Override
    public ArrayList<HistoryWrapper> processHistoryWrappers(ArrayList<HistoryWrapper> objects) {
        for (HistoryWrapper wrapper : objects) {
            String event = wrapper.event;
            int resId = 0;
            // Start, pause, create and finish match in both underscore and colon forms, e.g.
            // video_start and video:start give the same text. The other events match only in colon
            // form.
            if (event.equals("video_start") || event.equals("video:start"))
                resId = R.string.txt_started_new_video;
            if (event.equals("video:comment_add"))
                resId = R.string.txt_comment_add;
            if (event.equals("video_pause") || event.equals("video:pause"))
                resId = R.string.txt_video_pause;
            if (event.equals("video_create") || event.equals("video:create"))
                resId = R.string.txt_video_create;
            if (event.equals("video_finish") || event.equals("video:finish"))
                resId = R.string.txt_video_finish;
            if (event.equals("video:reanimate"))
                resId = R.string.txt_video_reanimate;
            if (event.equals("video:observe_begin"))
                resId = R.string.txt_video_observe_begin;
            if (event.equals("video:observe_end"))
                resId = R.string.txt_video_observe_end;
            wrapper.messageAction.setItemName(wrapper.videoSubject).setUserId(wrapper.userId)
                    .setContextMenuName(Utils.getString(R.string.txt_bookmark))
                    .setInfoRoles(HistoryRoles.NewVideo);
            wrapper.messageAction.setKeyForClickAction(wrapper.videoId);
            // An unknown event leaves resId at 0, so the message set earlier stays as it is.
            if (resId != 0)
                wrapper.messageAction.setMessage(getString(resId));
        }
        return objects;
    }
}
