/*
 * Keeps a queue of Uploader objects, one per video id, and runs them one at a time through an Rx
 * chain. The constructor fills the queue from .flv files in the uploader directory; the add
 * methods and resume start the loop; stop halts every queued uploader and drops the subscription,
 * and restart rescans the directory. uploaderQueue and uploaderSubscription are the state these
 * methods share. It also writes and removes each video's UploaderVideoData record in Realm.
 */
package com.fentevio.appMain.uploader;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.common.io.Files;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.model.db.GeneralDbWorker;
import com.fentevio.appMain.model.db.record.UploaderVideoDbWorker;
import com.fentevio.appMain.model.dbModel.record.UploaderVideoData;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.RecordExtraLogic;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

@SuppressLint("DefaultLocale")
public class UploaderManager {
    private static final String FLV = "flv";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static final long MILLISECONDS_IN_A_DAY = 24 * 60 * 60 * 1000;
    public static final int MAX_RETRY_COUNT = 5;
    /**
     * 512 * 1024 = 524,288 bytes.
     */
    public static final int MAX_UPLOAD_CHUNK_SIZE = 512 * 1024;
    /**
     * Matches the 9-byte FLV file header plus the first 4-byte previous-tag-size field.
     */
    public static final int FLV_HEADED_SIZE = 13;
    private static final String TAG = "uploader";
    /**
     * Queue order is processing order: the loop always takes the head next.
     */
    LinkedList<Uploader> uploaderQueue;
    private Subscription uploaderSubscription;
    private Observable<Iterator<File>> uploaderObservable;
    private HttpClientInterface uploaderHttpClient;

    public UploaderManager(HttpClientInterface uploaderHttpClient) {
        Log.i(TAG, "UploaderManager create");
        this.uploaderQueue = new LinkedList<>();

        this.uploaderHttpClient = uploaderHttpClient;
        this.uploaderHttpClient.setLoggingEnabled(true);

        // Only fills the queue; uploads start after resume or an add call.
        initUploader();
    }

    private void initUploader() {

        Log.i(TAG, "initUploader");
        long nTime = System.currentTimeMillis();
        File[] files = new File(Pref.getUploaderPath()).listFiles();
        if (files != null) {
            List<File> itFiles = Arrays.asList(files);
            for (File file : itFiles) {
                Log.i(TAG, "initUploader file: " + file);
                String fileName = file.getName();
                // The age check runs before the type check, so any entry older than the limit is
                // deleted whatever its extension. With oldRecordLiveDays of 3, entries modified
                // more than 259,200,000 ms ago are removed. Deleted entries still reach the log at
                // the end of the loop.
                if (file.lastModified() < nTime - Pref.oldRecordLiveDays * MILLISECONDS_IN_A_DAY) {
                    Logger.w(TAG, "delete old record: " + fileName + "(" + (nTime - file.lastModified()) / MILLISECONDS_IN_A_DAY + " days old)", true);
                    file.delete();
                } else if (file.isFile() && Files.getFileExtension(fileName).toLowerCase().equals(FLV)) {
                    String videoId = Files.getNameWithoutExtension(fileName);
                    // "publish.flv" is never queued.
                    if ((videoId != null) && !videoId.equals("publish")) {
                        // Keeps a rescan from restart from adding an id a second time.
                        if (!checkIfUploaderAlreadyInQueue(videoId)) {
                            Log.i(TAG, "added to queue: " + videoId);
                            uploaderQueue.add(new Uploader(videoId));
                        }
                        // Skips the "doesn't suite" log, which every other path reaches.
                        continue;
                    }
                }
                Log.i(TAG, "file doesn't suite conditions: " + fileName);
            }
        }
    }

    /**
     * Linear scan comparing ids only.
     */
    public boolean checkIfUploaderAlreadyInQueue(String videoId) {
        for (Uploader uploaderInfo : uploaderQueue)
            if (videoId.equals(uploaderInfo.videoId)) return true;
        return false;
    }

    private Subscription restartProcessing() {

        // just() emits the queue once and map takes its head; repeat() resubscribes, so each pass
        // re-reads the current head. getFirst on an empty queue throws, which reaches the error
        // handler and ends the chain. concatMap holds the next pass until the current uploader
        // reports back.
        return Observable.just(uploaderQueue)
                .map(queue -> queue.getFirst())
                .concatMap(uploader -> Observable.create(new Observable.OnSubscribe<Uploader>() {
                    @Override
                    public void call(Subscriber<? super Uploader> subscriber) {
                        // Success and failure both emit the uploader and complete, so a failed
                        // upload is removed like a finished one and is not retried here. Removal
                        // is by object rather than by position, because addVideoWithPriority may
                        // have put a new head in front.
                        uploader.startUploader(
                                result -> {
                                    Logger.i(TAG, "finishing uploader:" + uploader.videoId, true);
                                    subscriber.onNext(uploader);
                                    subscriber.onCompleted();
                                },
                                error -> {
                                    Logger.logException("uploader finished with error:" + (error.getCause() != null ? error.getCause() : ""), error);
                                    subscriber.onNext(uploader);
                                    subscriber.onCompleted();
                                });
                    }
                }))
                .repeat()
                .doOnNext(processedUploader -> uploaderQueue.remove(processedUploader))
                .subscribe(result -> {
                            // Runs once per uploader after it is removed from the queue.
                            Logger.i(TAG, "queue iteration completed: " + result.videoId, true);
                        },
                        error -> Logger.logException("uploaderqueue iteration error: " + error, error));
    }

    public void addVideoToQueue(String videoId) {
        // Unlike initUploader, no duplicate check is made here.
        uploaderQueue.addLast(new Uploader(videoId));
        Logger.i(TAG, "added to queue manually: " + videoId, true);
        startProcessing();
    }

    public void addVideoWithPriority(String videoId) {
        // A running upload is not interrupted; this id is taken when the current one reports back.
        uploaderQueue.addFirst(new Uploader(videoId));
        Logger.i(TAG, "added to queue manually: " + videoId, true);
        startProcessing();
    }
    public void resume() {
        Logger.i(TAG, "Resume", true);
        startProcessing();
    }

    /**
     * Keeps one upload loop, which stop() ends: a loop already running takes the new queue head
     * itself.
     */
    private void startProcessing() {
        // An Rx subscription ends up unsubscribed once its chain terminates, for example when the
        // queue empties. So this check also starts a fresh loop after the queue has drained.
        if (uploaderSubscription == null || uploaderSubscription.isUnsubscribed()) {
            uploaderSubscription = restartProcessing();
        }
    }

    public void restart() {
        Logger.i(TAG, "Restart", true);
        // stop keeps the queue, and the rescan's duplicate check keeps ids already queued from
        // appearing twice.
        stop();
        initUploader();
        resume();
    }

    public void stop() {
        Logger.i(TAG, "Stop", true);
        // Uploaders stay in the queue, so a later resume starts again from the head.
        for (Uploader uploaderTemp : uploaderQueue) {
            uploaderTemp.stopUploader();
        }
        if (uploaderSubscription != null) {
            // Set to null so the next startProcessing builds a new chain.
            uploaderSubscription.unsubscribe();
            uploaderSubscription = null;
        }
    }

    public HttpClientInterface getHttpClient() {
        return uploaderHttpClient;
    }

    /**
     * The null check guards only the log; the lookup and transaction run regardless. The commit
     * happens even when no record was found.
     */
    public void deleteCallKey(String video) {
        if (video != null) {
            Logger.w(TAG, "Video data for uploader delete (delete " + video + "): ", true);
        }
        MainApplication.realmInstance().beginTransaction();

        GeneralDbWorker<UploaderVideoData> generalDbWorker = new GeneralDbWorker<>();
        UploaderVideoData data = generalDbWorker.getByIdWithoutCopy(video, UploaderVideoData.class);
        if (data != null) {
            MainApplication.realmInstance().removeFromRealm(data);
        }
        MainApplication.realmInstance().commitTransaction();
    }

    /**
     * Loads the video's record, overwrites its upload fields and saves it again. Any exception is
     * logged and not rethrown, so the caller cannot tell whether the record was saved.
     */
    public void storeCallKey(String videoId, String reporterToken, int recordLength, long closeTs) {
        try {
            UploaderVideoDbWorker worker = new UploaderVideoDbWorker();
            UploaderVideoData data = worker.getByVideoId(videoId);
            // True only when this id equals RecordExtraLogic's reanimate id; the stored backend
            // length always restarts at 0.
            data.setNeedToStoreReanimateLengthFromBackend(Utils.equal(videoId, RecordExtraLogic.instance.getReanimateVideoId()));
            data.setReanimateStoredLengthOnBackend(0);
            // A null token keeps the token already stored.
            if (reporterToken != null) {
                data.setReporterToken(reporterToken);
            }
            data.setUserId(Pref.getString("userId"));
            data.setRecordLength(recordLength);
            // 0 means no close time; otherwise the value is shifted by Pref.TZOffset() before
            // formatting.
            if (closeTs != 0) {
                data.setCloseTs(FormatDate.DateStr(0, new Date(closeTs - Pref.TZOffset())));
            }
            worker.insertData(data);
            Logger.w(TAG, "Video data for video update (add " + videoId + " userId: " + data.getUserId(), true);
        } catch (Exception ex) {
            Logger.logException(TAG + " storeCallKey: EXCEPTION: ", ex);
        }
    }
}
