/*
 * Adds a download entry to a shared context-menu list and, when it is clicked, hands the file to
 * the Android DownloadManager. prepareContextMenu loads the video record and stores its id and its
 * photo-mode flag, and uses the flag to choose the label. onDownloadVideo reads both stored
 * fields, so it must run after prepareContextMenu. The click reloads the record, picks the
 * matching URL, queues it for download and opens the download screen.
 */
package com.fentevio.appMain.menu;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.alertWindows.DialogWithCells;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.List;

import rx.Observable;

public class DownloadVideoAction {

    private String videoId;
    /**
     * Set from the loaded record in prepareContextMenu. It decides both the label and which URL is
     * downloaded.
     */
    private boolean photoMode;
    private final List<DialogWithCells.DialogActionItem> actionList;

    public DownloadVideoAction(List<DialogWithCells.DialogActionItem> actionList) {
        this.actionList = actionList;
    }

    public Observable<List<DialogWithCells.DialogActionItem>> prepareContextMenu(final String videoId) {
        this.videoId = videoId;

        return new VideoDbWorker().getObservable(videoId)
                .doOnNext(videoData -> photoMode = ((VideoData) videoData).isPhotoMode())
                .map(video -> new DialogWithCells.DialogActionItem())
                .doOnNext(item -> ((DialogWithCells.DialogActionItem) item).text = Utils.getString(photoMode ? R.string.context_download_photo : R.string.context_download_video))
                .map(o -> (DialogWithCells.DialogActionItem) o)
                .doOnNext(item -> ((DialogWithCells.DialogActionItem) item).onDialogClick = this::onDownloadVideo)
                .doOnNext(item -> actionList.add((DialogWithCells.DialogActionItem) item))
                .map(dialogActionItem -> actionList);
    }

    final void onDownloadVideo() {
        // In photo mode, getScreen1 is the download source; otherwise the video URL is used.
        // Failures in any step reach the error callback, which only prints the stack trace.
        new VideoDbWorker().getObservable(videoId)
            .map(videoData -> photoMode ? ((VideoData) videoData).getScreen1() : ((VideoData) videoData).getVideoUrl())
            .map(url -> Uri.parse((String) url))
            .flatMap(uri -> {
            // The system download service is looked up from the application context on each click.
            DownloadManager downloadmanager = (DownloadManager) MainApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

            return download(downloadmanager, (Uri) uri);
            })
            .doOnNext(aLong -> ActivityLauncher.constructDownloadManager())
            .subscribe(aLong -> {

             }
            , throwable -> ((Throwable) throwable).printStackTrace());
    }

    /**
     * Wraps the enqueue so it runs inside the caller's chain. The value emitted is the id that
     * DownloadManager assigns to the queued request.
     */
    private Observable<Long> download(DownloadManager downloadmanager, Uri uri) {
        return Observable.just(uri)
                .map(uri1 -> {
                        // The request is built straight from the URI, with no extra settings.
                        DownloadManager.Request request = new DownloadManager.Request(uri1);
                        long reference = downloadmanager.enqueue(request);
                        return reference;
                    });
    }
}
