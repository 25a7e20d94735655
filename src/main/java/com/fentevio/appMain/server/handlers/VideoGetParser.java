/*
 * Turns a server reply for one video into a VideoData record. parse looks for a nested object
 * keyed by the simple name of the video__get.video mapper class. When that object is present,
 * parse replaces videoData with a fresh instance and fills it through fillData. fillData is
 * static, so other parsers can reuse it for any IResponseData that is really a VideoData. Every
 * key comes from a mapper constant's toString().
 */
package com.fentevio.appMain.server.handlers;

import com.fentevio.appMain.mappers.video;
import com.fentevio.appMain.mappers.video__get;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.ServerObject;

public class VideoGetParser implements BaseParser {

    /**
     * Starts as an empty VideoData, so a caller reading it after a reply without a video object
     * gets a blank record instead of null. A successful parse assigns a new instance rather than
     * changing the old one.
     */
    public VideoData videoData = new VideoData();

    @Override
    public void parse(ServerObject data) {
        if (data != null) {
            // The key is the mapper class's simple name, so renaming that nested class changes the
            // key looked up in the reply.
            ServerObject item = data.optServerObject(video__get.video.class.getSimpleName());
            if (item != null) {
                videoData = new VideoData();
                fillData(videoData, item);
            }
        }
    }

    /**
     * The cast on the first line throws ClassCastException for any IResponseData that is not a
     * VideoData. Each setter copies one field from serverData in turn.
     */
    public static void fillData(IResponseData data, ServerObject serverData) {
        VideoData result = (VideoData) data;
        String videoId = serverData.optString(video.id.toString());
        result.setId(videoId);

        result.setPhotoMode(serverData.optBoolean(video.is_photo.toString()));
        result.setVideoIncognito(serverData.optBoolean(video.gps_incognito.toString()));

        result.setVideoSubject(serverData.optString(video.subject.toString()));
        result.setVideoIsLive(serverData.optBoolean(video.live.toString()));
        result.setLikeCount(serverData.optString(video.count_likes.toString()));
        result.setDislikeCount(serverData.optString(video.count_dislikes.toString()));
        String videoUrl = serverData.optString(video.video_url.toString());
        result.setVideoUrl(videoUrl);
        result.setCountWatchers(serverData.optLong(video.count_watchers.toString()));
        result.setWeddingId(serverData.optString(video.wedding_id.toString()));
        result.setBanCount(serverData.optString(video.count_bans.toString()));
        result.setCommentsCount(serverData.optString(video.count_comments.toString()));

        result.setPermission(serverData.optInt(video.permission.toString()));
        result.setInBookmarks(serverData.optBoolean(video.is_bookmarked.toString()));
        result.setRecordUploaded(serverData.optBoolean(video.record_uploaded.toString()));

        // Anything thrown here is printed and swallowed, so the fields below are still filled. If
        // setStart throws, the observer start timestamp is skipped as well.
        try {
            result.setStart(serverData.optLong(video.reporter_start_ts.toString()));
            result.setObserverStartTs(serverData.optLong(video.observer_start_ts.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setIsBanned(serverData.optBoolean(video.is_banned.toString()));
        result.setIsDisliked(serverData.optBoolean(video.is_disliked.toString()));
        result.setIsLiked(serverData.optBoolean(video.is_liked.toString()));

        // The three screenshot URLs are set only when the shot_urls object exists; otherwise
        // screen1 to screen3 keep whatever the record already held.
        ServerObject shotUrls = serverData.optServerObject(video.shot_urls.class.getSimpleName());

        if (shotUrls != null) {
            result.setScreen1(shotUrls.optString(video.shot_urls.screen1.toString()));
            result.setScreen2(shotUrls.optString(video.shot_urls.screen2.toString()));
            result.setScreen3(shotUrls.optString(video.shot_urls.screen3.toString()));
        }

        result.setModifyTS(serverData.optString(video.ts.toString()));
        result.setLat(serverData.optString(video.lat.toString()));
        result.setLng(serverData.optString(video.lon.toString()));
        result.setObserveUrl(serverData.optString(video.audio_url.toString()));
        result.setTags(serverData.optString(video.tags.toString()));
        result.setDuration(serverData.optLong(video.duration.toString()));
        // A NumberFormatException from the views count is printed and skipped: the views count
        // stays unset, but the reporter id below is still read.
        try {
            result.setViewsCount(serverData.optLong(video.count_views.toString()));
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        result.setReporterId(serverData.optString(video.reporter_id.toString()));
    }
}
