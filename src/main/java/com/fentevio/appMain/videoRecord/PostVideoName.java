/*
 * On construction, marks a recorded online video as saved and sends its current name to the server
 * as the title.
 */
package com.fentevio.appMain.videoRecord;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.videoRecord.kernel.Call;
import com.fentevio.kernel.MLog;

public abstract class PostVideoName {

    protected abstract void onMarkSaved();


    /**
     * All work happens in the constructor. onMarkSaved runs before any subclass field
     * initializers. It only runs when the video id is not an offline one and recordState is
     * nonzero.
     */
    public PostVideoName() {

        if (!MainApplication.call().isOfflineId(MainApplication.call().video_id) && MainApplication.call().recordState != 0) {

            onMarkSaved();

            //update video name on server
            MLog.w(Call.VIDEO, "Set last name to " + MainApplication.call().lastVideoName);

            new TypedRequests
                    .VideoSetTitle()
                    .setVideoId(MainApplication.call().video_id)
                    .setTitle(MainApplication.call().videoName)
                    .make();
        }
    }
}
