/*
 * Copies the backend's video creation data into the shared call state and saves the video id and
 * name to preferences. It then logs the new call with its proxy endpoint.
 */
package com.fentevio.appMain.videoRecord;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.mappers.video__create;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.videoRecord.kernel.Call;
import com.fentevio.kernel.MLog;

public class ParseCallParametersFromBackend {


    private void log() {
        MLog.w("net", "new call: " + MainApplication.call().video_id + " [" + MainApplication.call().videoName + "] r: " + MainApplication.call().lastProxyHost + ":" + MainApplication.call().lastProxyPort);
    }

    public void parse(VideoCreationData data) {

        // This must be set before the call tag is built on the next line, so the tag shows the new
        // id.
        MainApplication.call().video_id = data.videoId;

        Call.VIDEO = "videoCall: " + MainApplication.call().video_id;

        MainApplication.call().call_secret_id = data.reporterToken;
        Pref.setString(video__create.video_id.toString(), MainApplication.call().video_id);
        MainApplication.call().lastProxyHost = data.proxyHost;
        MainApplication.call().lastProxyPort = data.proxyPortVideo;

        // An empty title keeps the existing name. Both videoName and lastVideoName are then given
        // the chosen value.
        MainApplication.call().lastVideoName = MainApplication.call().videoName =
                !StringUtils.isEmpty(data.title) ? data.title : MainApplication.call().videoName;
        Pref.setString("videoName", MainApplication.call().videoName);


        // Runs last so the log shows the updated id, name, proxy host and port.
        log();
    }


}
