/*
 * Converts each entry of a video-list response into a VideoData filled by VideoGetParser.fillData
 * and appends it to itemsList, which is created once and never cleared.
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video__get_list;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoGetListParser implements BaseParser {

    public final List<VideoData> itemsList;

    public VideoGetListParser() {
        itemsList = new ArrayList<>();
    }

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            ServerObject videoGetList = serverObject.optServerObject(video__get_list.items.class.getSimpleName());
            if (videoGetList != null) {
                for (int i = 0; i < videoGetList.length(); i++) {
                    ServerObject videoItem = DataUtils.getAtId(videoGetList, i);
                    VideoData videoData = new VideoData();
                    // Null entries are skipped, so itemsList can be shorter than the response
                    // array; the VideoData made above for such an entry is simply dropped.
                    if (videoItem != null) {
                        VideoGetParser.fillData(videoData, videoItem);
                        itemsList.add(videoData);
                    }
                }
            }
        }
    }

}
