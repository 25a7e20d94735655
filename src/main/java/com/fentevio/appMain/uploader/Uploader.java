/*
 * Uploads one recorded video file to the upload server in resumable chunks, using one RxJava chain
 * built in createObservable. The chain loads the stored UploaderVideoData, checks that uploading
 * is allowed, swaps an offline id for a server id and restores missing request parameters. It then
 * loops: it asks the server how many bytes it holds and posts the next 512 KiB chunk from there,
 * until the local file runs out. Then it reports the duration, sends stored offline coordinates
 * and deletes the local file. UploaderException codes steer the flow: 1 ends the chunk loop, 2
 * triggers a delayed retry while the run is active, and other codes end the chain with an error.
 */
package com.fentevio.appMain.uploader;

import android.util.Log;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.model.db.OfflineCoordinateDbWorker;
import com.fentevio.appMain.model.db.record.UploaderVideoDbWorker;
import com.fentevio.appMain.model.dbModel.record.OfflineCoordinateData;
import com.fentevio.appMain.model.dbModel.record.UploaderVideoData;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.VideoCreateOfflineParser;
import com.fentevio.appMain.server.handlers.VideoCreateParser;
import com.fentevio.appMain.server.handlers.VideoReanimateParser;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.VideoCreationData;
import com.fentevio.appMain.videoRecord.kernel.FirstFrameScreenShot;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One instance serves one video id. The HTTP callbacks and the retry logic read
 * uploadProcessStopped, so work is abandoned after stopUploader.
 */
public class Uploader {

    /**
     * Replaced in the constructor by this instance's toString(), so log lines carry the instance
     * identity.
     */
    private String TAG = "uploader";
    /**
     * Starts as the constructor's id and is replaced by the server id once an offline video is
     * created or reanimated. The lookups after the chunk loop and at the end of the chain read
     * this field, so they find the record under its new id.
     */
    String videoId;
    /**
     * Counts delayed code 2 retries. Only startUploader resets it, so the count builds up across
     * every restart of the chain within one run.
     */
    int retryCount = 0;
    /**
     * True until startUploader runs and true again after stopUploader. checkStates, the size and
     * body callbacks, processFailureMessage and retryWhen read it.
     */
    private boolean uploadProcessStopped = true;
    Subscription subscription;

    public Uploader(String videoId) {
        this.videoId = videoId;
        this.TAG = toString();
    }

    public boolean isUploadProcessStopped() {
        return uploadProcessStopped;
    }

    /**
     * Builds the chain, clears the flag and the retry counter, then subscribes. The flag must be
     * cleared before subscribe: checkStates runs synchronously during subscription and would fail
     * with code 3 at once. The returned observable is the same cold chain, so subscribing to it
     * again starts a second, independent run.
     */
    public Observable<UploaderVideoData> startUploader(Action1<? super UploaderVideoData> onNext, Action1<Throwable> onError) {
        Logger.i(TAG, "startUploader: " + videoId, true);

        // The database record is read here, when the chain is built, not at subscription. Every
        // repeat and retry reuses this same record object.
        Observable<UploaderVideoData> uploaderVideoDataObservable = createObservable(videoId);

        uploadProcessStopped = false;
        retryCount = 0;

        subscription = uploaderVideoDataObservable.subscribe(onNext, onError);

        return uploaderVideoDataObservable;
    }

    /**
     * The flag is set before unsubscribing, so requests already in flight end with code 3 when
     * their callbacks check it.
     */
    public void stopUploader() {
        Logger.i(TAG, "stopUploader: " + videoId, true);
        uploadProcessStopped = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


    private Observable<UploaderVideoData> createObservable(String videoId) {
        // The steps run in order: state checks, offline id creation, parameter restore, then one
        // size query and one chunk upload. The observeOn moves the size and upload stages to the
        // main thread. repeat() re-subscribes that whole prefix after each chunk, so the loop ends
        // only through an error. A code 1 becomes the reloaded record and goes on to the duration
        // and coordinate uploads. retryWhen restarts everything for retryable errors. The final
        // flatMap re-reads the record under videoId and emits it.
        return Observable.just(new UploaderVideoDbWorker().getByVideoId(videoId))

                .doOnNext(this::checkStates)
                .doOnNext(result -> Logger.i(TAG, "checkStates result:" + result.toString() + " stopped: " + isUploadProcessStopped(), true))
                .flatMap(this::checkIfNeedToCreateVideo)

                .doOnNext(result -> Logger.i(TAG, "step1 - checkIfNeedToCreateVideo result:" + result.toString() + " stopped: " + isUploadProcessStopped(), true))
                .flatMap(this::checkIfNeedToRestoreVideoData)
                .observeOn(AndroidSchedulers.mainThread())

                .flatMap(this::getSizeObservable)

                .doOnNext(result -> Logger.i(TAG, "step2 - getSize result:" + result.toString() + " stopped: " + isUploadProcessStopped(), true))
                .flatMap(this::uploadBodyObservable)

                .doOnNext(result -> Logger.i(TAG, "step3 - uploadBody result:" + result.toString() + " stopped: " + isUploadProcessStopped(), true))
                .repeat()
                .last()

                .doOnNext(result -> Logger.i(TAG, "step4 - pass uploading cycle, stopped: " + isUploadProcessStopped(), true))
                .onErrorResumeNext(throwable -> {

                    // Recovers only from the end-of-data signal; every other error passes
                    // unchanged to retryWhen below.
                    Observable<UploaderVideoData> observable;

                    if (throwable instanceof UploaderException) {

                        UploaderException uploaderException = (UploaderException) throwable;

                        // Code 1 comes from uploadBodyObservable at end of file or from a
                        // finalizeVideo call before this point. In both cases the chunk loop is
                        // over.
                        if (uploaderException.code == 1) {
                            // Reads the field, not the lambda's parameter, because
                            // uploadOfflineVideo may have switched it to the server id during this
                            // run.
                            UploaderVideoData videoData = new UploaderVideoDbWorker().getByVideoId(this.videoId);

                            Logger.i(TAG, "video uploaded successfully, now go to length upload: " + videoData, true);
                            observable = Observable.just(videoData);

                        } else {
                            observable = Observable.error(throwable);
                        }

                    } else {
                        observable = Observable.error(throwable);
                    }

                    return observable;

                })
                .flatMap(this::uploadLengthObservable)

                .doOnNext(result -> Logger.i(TAG, "step5 - uploadLenght result: " + result + " stopped: " + isUploadProcessStopped(), true))
                .flatMap(this::uploadCoordFile)

                .doOnNext(result -> Logger.i(TAG, "step6 - uploadCoordinates result: " + result + " stopped: " + isUploadProcessStopped(), true))


                .retryWhen(throwableObservable -> throwableObservable
                        .flatMap(throwable -> {
                            // Every error of the chain arrives here. Returning a timer
                            // re-subscribes the whole chain after the delay; returning an error
                            // ends it. Retries are refused after a stop and for any throwable that
                            // is not an UploaderException.
                            Logger.logException(TAG + " exception in uploader: check if need to retry", throwable);
                            if (throwable instanceof UploaderException && !isUploadProcessStopped()) {
                                UploaderException uploaderException = (UploaderException) throwable;

                                if (uploaderException.code == 2) {

                                    // The test comes before the increment, so counts 0 through 5
                                    // each allow one retry: six in total.
                                    if (retryCount <= 5) {
                                        retryCount++;
                                        long time = 3000;
                                        Logger.i(TAG, "RETRY AFTER: " + time + " ms", true);
                                        // Each retry waits a fixed 3000 ms. Re-subscribing redoes
                                        // the state checks and the size query, so the upload
                                        // resumes from what the server already holds.
                                        return Observable.timer(time, TimeUnit.MILLISECONDS);
                                    }

                                    Logger.i(TAG, "RETRY COUNT EXCEDED: " + 5 , true);
                                }
                            }

                            return Observable.error(throwable);

                        }))


                .flatMap(coords -> Observable.just(new UploaderVideoDbWorker().getByVideoId(this.videoId)));

    }


    /**
     * Gate at the head of each pass, including every repeat and retry. The null-id test comes
     * first, so the later length() call never sees null. It refuses with code 3 in several cases:
     * while a recording runs, after a stop, when Pref.connectedNetwork is below the "uploadVideo"
     * preference (default 2), or when the API is not connected. An empty id is treated as a broken
     * record and handed to finalizeVideo. Exceptions.propagate throws inside doOnNext, which turns
     * the exception into an error of the chain.
     */
    final void checkStates(UploaderVideoData videoData) {
        if (videoData.getId() == null ||
                MainApplication.call().recordState != 0 || // do not upload if recording already started
                isUploadProcessStopped() // do not upload, if process was already stopped
                ) {
            Exceptions.propagate(new UploaderException(3, "videoId: " + videoData.getId() + " Call.recordState:" + MainApplication.call().recordState));
        }

        if (Pref.connectedNetwork < Pref.getInt("uploadVideo", 2) ||
                !MainApplication.loginController().isConnectedToApi()) {
            Log.i(TAG, "checkStates: Pref.connectedNetwork: " + Pref.connectedNetwork + " isConnectedToApi:" + MainApplication.loginController().isConnectedToApi());
            Exceptions.propagate(new UploaderException(3, "Pref.connectedNetwork: " + Pref.connectedNetwork + " isConnectedToApi:" + MainApplication.loginController().isConnectedToApi()));
        }

        if (videoData.getId().length() == 0) {// check broken file
            Logger.e(TAG, "empty video ID !!!", true);
            Exceptions.propagate(finalizeVideo(videoData.getId()));
        }

        // Logging only; the size is not used for the upload.
        Logger.i(TAG, "sizeOfFile: " + UploaderUtils.getFileSize(videoData.getId() + ".flv"), true);

    }


    //---for offline videos - > get real ids---
    final Observable<UploaderVideoData> checkIfNeedToCreateVideo(UploaderVideoData videoData) {
        return MainApplication.call().isOfflineId(videoData.getId()) ?
                uploadOfflineVideo(videoData) : Observable.just(videoData);
    }

    /**
     * When the record lacks valid request parameters, the video is fetched from the server and its
     * reporter id becomes the record's user id. If the record is still invalid, the pass fails
     * with code 4, which retryWhen does not retry. Otherwise the patched record is saved so later
     * passes skip the fetch.
     */
    final Observable<UploaderVideoData> checkIfNeedToRestoreVideoData(UploaderVideoData videoData) {
        return !videoData.checkIfValidParams() ?
                new TypedRequests.VideoGet()
                        .setVideoId(videoData.getId())
                        .getObservable()
                        .doOnNext(videoGetParser -> videoData.setUserId(videoGetParser.videoData.getReporterId()))
                        .flatMap(videoGetParser -> Observable.just(videoData))//return active uploaderVideoData
                        .doOnNext(finalVideoData -> {
                            if (!videoData.checkIfValidParams()) {
                                Exceptions.propagate(new UploaderException(4));
                            }

                            new UploaderVideoDbWorker().insertData(videoData);

                        }) :
                Observable.just(videoData);
    }

    //---for offline videos - > get real ids---
    private Observable<UploaderVideoData> uploadOfflineVideo(UploaderVideoData uploaderVideoData) {

        Observable<VideoCreationData> videoRequest;

        // Picks the server call. A record flagged for reanimation is reanimated. A finished
        // recording that is not the call's current video is created offline. The video still being
        // recorded is created normally.
        if (uploaderVideoData.isReanimate()) {
            videoRequest = getVideoReanimateObservable(uploaderVideoData);
        } else if (!Utils.equal(uploaderVideoData.getId(), MainApplication.call().video_id)) {
            // Offline creation needs a close timestamp. When none is stored, the current time
            // shifted back by Pref.TZOffset() is formatted, set on the record and saved before the
            // request.
            String closeTs = uploaderVideoData.getCloseTs();
            if (StringUtils.isEmpty(closeTs)) {
                closeTs = FormatDate.DateStr(0, new Date(System.currentTimeMillis() - Pref.TZOffset()));
            }
            uploaderVideoData.setCloseTs(closeTs);
            new UploaderVideoDbWorker().insertData(uploaderVideoData);

            videoRequest = getVideoCreateOfflineObservable(uploaderVideoData);
        } else {
            videoRequest = getVideoCreateObservable(uploaderVideoData);
        }

        // An item passes the filter only when AssertAssertTrue.assertion returns true for the
        // non-empty id check. The closing map emits the same uploaderVideoData object, now
        // carrying the server id, instead of the creation result.
        return videoRequest

                .filter(videoData -> AssertAssertTrue.assertion(!StringUtils.isEmpty(videoData.videoId)))


                .observeOn(Schedulers.newThread())
                .doOnNext(videoData -> {

                    String newVideoId = videoData.videoId;
                    Logger.i(TAG, "uploadOfflineVideo: new video id: " + newVideoId, true);
                    // Updating the field lets later lookups in the chain find the record under the
                    // new id.
                    videoId = newVideoId;

                    // Read before saveVideoDataToDB, which overwrites the record's id.
                    String oldVideoId = uploaderVideoData.getId();
                    saveVideoDataToDB(videoData, uploaderVideoData);


                    // Read after saveVideoDataToDB, so this is the reporter token the server just
                    // returned.
                    String reporterToken = uploaderVideoData.getReporterToken();
                    if (!StringUtils.isEmpty(reporterToken)) {

                        String logText;

                        // Only an id that was still offline gets its file renamed, its call key
                        // stored under the new id with the record length, and the old key deleted.
                        // Otherwise only the log text differs.
                        if (MainApplication.call().isOfflineId(oldVideoId)) {

                            UploaderUtils.renameVideo(oldVideoId, newVideoId);

                            MainApplication.uploaderManager()
                                    .storeCallKey(newVideoId,//new video id
                                            reporterToken,
                                            uploaderVideoData.getRecordLength(),
                                            0L);


                            MainApplication.uploaderManager()
                                    .deleteCallKey(oldVideoId);

                            logText = "Receive new id for ";
                        } else {
                            logText = "use old id for ";
                        }

                        Logger.w(TAG, logText +
                                (Utils.equal(oldVideoId, MainApplication.call().video_id) ? "active" : "completed") + " offline call: " +
                                newVideoId + "/", true);

                        // When the converted video is the call's current one, the recording is
                        // treated as ended: the stop time is set to now and
                        // resetPreferenceAndUploader runs.
                        if (Utils.equal(oldVideoId, MainApplication.call().video_id)) {
                            MainApplication.call().stopRecordTime = System.currentTimeMillis();
                            MainApplication.call().resetPreferenceAndUploader();
                        }

                        FirstFrameScreenShot.postFirstImage(newVideoId, "uploader");

                    }

                })
                .map(videoData -> uploaderVideoData); // have to return active uploaderVideoData

    }

    /**
     * Creates the video from the record's title, start time and position. The cast expects the
     * request's parser to be a VideoCreateParser.
     */
    private Observable<VideoCreationData> getVideoCreateObservable(UploaderVideoData uploaderVideoData) {
        return new TypedRequests.VideoCreate()
                .setTitle(uploaderVideoData.getTitle())
                .setStartTs(uploaderVideoData.getStartTs())
                .setLat(uploaderVideoData.getLat())
                .setLon(uploaderVideoData.getLon())
                .getObservable()
                .map(parser -> new VideoCreationData((VideoCreateParser) parser));
    }

    private Observable<VideoCreationData> getVideoCreateOfflineObservable(UploaderVideoData uploaderVideoData) {
        return new TypedRequests.VideoCreateOffline()
                .setTitle(uploaderVideoData.getTitle())
                .setStartTs(uploaderVideoData.getStartTs())
                .setLat(uploaderVideoData.getLat())
                .setLon(uploaderVideoData.getLon())
                .setCloseTs(uploaderVideoData.getCloseTs())
                .getObservable()
                .map(parser -> new VideoCreationData((VideoCreateOfflineParser) parser));
    }

    private Observable<VideoCreationData> getVideoReanimateObservable(UploaderVideoData uploaderVideoData) {
        return new TypedRequests.VideoReanimate()
                .setVideoId(uploaderVideoData.getId())
                .getObservable()
                .map(parser -> new VideoCreationData(((VideoReanimateParser) parser)));
    }


    /**
     * Copies the server's reporter token and video id, plus the logged-in user's id, onto the
     * record and persists it. The object is changed in place, so every later stage sees the new
     * values.
     */
    private void saveVideoDataToDB(VideoCreationData videoCreationData, UploaderVideoData uploaderVideoData) {
        String reporterToken = videoCreationData.reporterToken;

        uploaderVideoData.setReporterToken(reporterToken);
        uploaderVideoData.setId(videoCreationData.videoId);
        uploaderVideoData.setUserId(MainApplication.loginController().getOurUserId());


        new UploaderVideoDbWorker().insertData(uploaderVideoData);

    }


    /**
     * Asks the server how many bytes of this video it holds and turns that into the local read
     * position. Pref.intValue falls back to -1, so the answer is read three ways. -1 means an
     * unreadable answer, which goes through processFailureMessage. Any other negative number
     * finalizes the video. Zero or more is a valid size. This runs on the main thread, so the
     * response handler is created there.
     */
    public Observable<UploaderVideoData> getSizeObservable(UploaderVideoData uploaderVideoData) {

        return Observable.<UploaderVideoData>create(new Observable.OnSubscribe<UploaderVideoData>() {
            @Override
            public void call(Subscriber<? super UploaderVideoData> subscriber) {
                Map<String, String> params = uploaderVideoData.getRequestParams();
                Logger.d(TAG, "try to send chunk of " + uploaderVideoData, true);
                System.out.println(TAG + " try to send chunk of " + uploaderVideoData.getId() + " params: " + params);

                final String url = Pref.getUploadServerUrl() + "size";
                MainApplication.uploaderManager()
                        .getHttpClient()
                        .post(url,
                                params,
                                new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                                        // A stop during the request ends the chain with code 3
                                        // instead of passing the record on.
                                        if (isUploadProcessStopped()) {
                                            subscriber.onError(new UploaderException(3));
                                            return;
                                        }

                                        String responseString = new String(response);
                                        Logger.i(TAG, "uploader string size response for " + uploaderVideoData.getId() + " : " + responseString, true);

                                        int len = Pref.intValue(responseString, -1);
                                        System.out.println(TAG + " size for " + uploaderVideoData.getId() + " : " + len);

                                        if (len >= 0) {

                                            // Done once per record. The first valid size minus 13
                                            // is stored as the length the backend held from before
                                            // reanimation, and the flag is cleared and saved. For
                                            // example, 0 stores 0 and 1013 stores 1000.
                                            if (uploaderVideoData.isNeedToStoreReanimateLengthFromBackend()) {

                                                int i1 = (len == 0) ? 0 : (len - 13);//reanimated bytes on backend
                                                Logger.i(TAG, "stored in Application db reanimated Length from backend " + i1 + " for video " + uploaderVideoData.getId(), true);
                                                uploaderVideoData.setReanimateStoredLengthOnBackend(i1);

                                                uploaderVideoData.setNeedToStoreReanimateLengthFromBackend(false);
                                                new UploaderVideoDbWorker().insertData(uploaderVideoData);
                                            } else {
                                                Logger.i(TAG, "we already have reanimate length from backend: " + uploaderVideoData.getReanimateStoredLengthOnBackend(), true);
                                            }

                                            // Subtracting the stored length gives the local file
                                            // position. A server size of 5013 with 1000 stored
                                            // gives position 4013.
                                            uploaderVideoData.realmSet$currentUploadPosition(len - uploaderVideoData.getReanimateStoredLengthOnBackend());//reanimated bytes on backend
                                            subscriber.onNext(uploaderVideoData);
                                            subscriber.onCompleted();
                                        } else if (len != -1) {
                                            Logger.e(TAG, "failure get length " + uploaderVideoData.getId() + ": " + Arrays.toString(response) +
                                                    " [" + params + "]", true);

                                            // finalizeVideo yields code 1 (deleted) or 2 (paused
                                            // upload kept).
                                            subscriber.onError(finalizeVideo(uploaderVideoData.getId()));

                                        } else {
                                            subscriber.onError(processFailureMessage("fail to convert string size to int", uploaderVideoData.getId()));
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        System.out.println(TAG + " onFailure: " + getClass().getName());
                                        if (responseBody != null)
                                            Logger.e(TAG, "failure get length " + uploaderVideoData.getId() + " [" + url + "?" + params + "] " + new String(responseBody), true);

                                        subscriber.onError(processConnectionException(error));
                                    }
                                });

            }
        });
    }

    /**
     * Reads up to 524288 bytes of the local .flv file from currentUploadPosition and posts them as
     * multipart "data" to "upload". A null buffer means end of file and gives code 1, which ends
     * the chunk loop; before that, a zero record length is raised to 1 and saved. Only an exact
     * "OK" answer counts as a sent chunk.
     */
    final Observable<UploaderVideoData> uploadBodyObservable(UploaderVideoData uploaderVideoData) {

        return Observable.<UploaderVideoData>create(new Observable.OnSubscribe<UploaderVideoData>() {
            @Override
            public void call(Subscriber<? super UploaderVideoData> subscriber) {
                int pos = uploaderVideoData.realmGet$currentUploadPosition();
                String videoId = uploaderVideoData.getId();

                Map<String, String> params = uploaderVideoData.getRequestParams();
                byte[] buffer = UploaderUtils.readFile(videoId + ".flv", pos, 524288);

                if (buffer == null) {
                    Logger.w(TAG, "EOF " + videoId + " at " + pos, true);
                    if (uploaderVideoData.getRecordLength() == 0) {
                        Log.e(TAG, "Zero length after upload");
                        uploaderVideoData.setRecordLength(1);
                        new UploaderVideoDbWorker().insertData(uploaderVideoData);
                    }

                    subscriber.onError(new UploaderException(1));


                } else {
                    String dump = "";
                    if (buffer.length >= 4) {
                        dump = String.format("%02X %02X %02X %02X", buffer[0], buffer[1], buffer[2], buffer[3]);
                    }
                    int reanimatedLength = uploaderVideoData.getReanimateStoredLengthOnBackend();


                    Logger.i(TAG, "Start " + videoId + " [" + buffer.length + "] " + pos + "@reanimatedLength@" + reanimatedLength + "[" + dump + "]", true);

                    // Adds back the length subtracted in getSizeObservable: position 4013 with
                    // 1000 stored posts offset 5013.
                    params.put("offset", (pos + reanimatedLength) + "");
                    MainApplication.uploaderManager()
                            .getHttpClient()
                            .post(
                                    Pref.getUploadServerUrl() + "upload",
                                    params,
                                    new ByteArrayInputStream(buffer),
                                    "data", "video.flv", "application/octet-stream",
                                    new AsyncHttpResponseHandler() {


                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String str = new String(responseBody);

                                            if (str.equals("OK")) {
                                                Logger.i(TAG, "success upload " + videoId + "[" + str + "]", true);


                                                // Checked only after a successful answer, so a chunk
                                                // sent during a stop still lands, but the chain ends
                                                // with code 3.
                                                if (isUploadProcessStopped()) {
                                                    subscriber.onError(new UploaderException(3));
                                                    return;
                                                }
                                                subscriber.onNext(uploaderVideoData);
                                                subscriber.onCompleted();

                                            } else {

                                                Log.e(TAG, "failure upload " + videoId + ", answer: " + str);
                                                subscriber.onError(processFailureMessage(str, videoId));
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            Log.e(TAG, "connection error upload " + videoId);
                                            subscriber.onError(processConnectionException(error));
                                        }
                                    }
                            );
                }
            }
        });
    }




    /**
     * Sends seconds as recordLength / 1000 with integer division, so 65432 gives 65. finished is 0
     * while the upload of this id is paused and 1 otherwise. "OK" emits the video id for the
     * coordinate step, "File does not exist" finalizes the video, and any other answer becomes
     * retryable code 2.
     */
    final Observable<String> uploadLengthObservable(UploaderVideoData videoData) {

        return Observable.<String>create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                Map<String, String> params = videoData.getRequestParams();

                String videoId = videoData.getId();
                int recordLength = videoData.getRecordLength();

                params.put("seconds", (recordLength / 1000) + "");
                params.put("finished", (UploaderUtils.activeUploadInPause(videoId) ? 0 : 1) + "");
                MainApplication.uploaderManager().getHttpClient().post(
                        Pref.getUploadServerUrl() + "duration",
                        params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                if (response.equals("OK")) {
                                    Logger.w(TAG, "duration (" + (recordLength / 1000) + ") set successful [" + response + "]", true);
                                    subscriber.onNext(videoId);
                                    subscriber.onCompleted();
                                } else {
                                    Logger.e(TAG, "failure set duration length " + videoId + ", server answer: " + response, true);
                                    if (response.equals("File does not exist")) {
                                        Logger.e(TAG, "Backend data seems to be inconsistent. Deleting video", true);
                                        // This runs after the onErrorResumeNext in
                                        // createObservable, so a code 1 here ends the chain with
                                        // an error instead of continuing.
                                        subscriber.onError(finalizeVideo(videoId));
                                    } else {
                                        Logger.w(TAG, "Trying to send video again", true);
                                        subscriber.onError(new UploaderException(2));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Logger.e(TAG, "failure set duration length " + videoId, true);
                                subscriber.onError(processConnectionException(error));
                            }
                        }
                );
            }
        });
    }

    /**
     * Turns each stored coordinate into a ServerObject and adds it to coordsJsonArray. collect
     * waits for all of them, so exactly one request is made, even with an empty array. After
     * success, the stored list is cleared inside a Realm transaction. finalizeVideo then removes
     * the file and the call key, and its returned exception is ignored.
     */
    final Observable<List<OfflineCoordinateData>> uploadCoordFile(String activeVideo) {
        // Filled by doOnNext and sent as the coords; the collected list only marks completion.
        ServerObject coordsJsonArray = new ServerObject(true);


        return Observable.just("")
                .map(s -> OfflineCoordinateDbWorker.getVideoId(activeVideo))
                .concatMap(Observable::from)
                .concatMap(this::getCoordinateObservable)

                .doOnNext(coordsJsonArray::put)

                .collect(() -> new ArrayList<ServerObject>(),
                        (serverObjects, coords) -> serverObjects.add(coords))// collect array list

                .concatMap(serverObjects ->//make request
                        new TypedRequests.VideoSetOfflineCoord()
                                .setVideoId(activeVideo)
                                .setCoords(coordsJsonArray)
                                .getObservable())

                .doOnNext(emptyParser -> MainApplication.realmInstance().beginTransaction())//delete all coordinates in transaction
                .map(emptyParser -> OfflineCoordinateDbWorker.getVideoId(activeVideo))
                .doOnNext(List::clear)
                .doOnNext(coorlist -> MainApplication.realmInstance().commitTransaction())
                .doOnNext(result -> finalizeVideo(activeVideo));
    }

    /**
     * One JSON object per coordinate, wrapped in an observable so concatMap keeps the stored
     * order.
     */
    final Observable<ServerObject> getCoordinateObservable(OfflineCoordinateData offlineCoordinateData) {

        ServerObject coordsJsonArray = new ServerObject();
        coordsJsonArray.put("lat", offlineCoordinateData.getLat());
        coordsJsonArray.put("lon", offlineCoordinateData.getLon());
        coordsJsonArray.put("type", offlineCoordinateData.getType());
        coordsJsonArray.put("seconds", offlineCoordinateData.getSeconds());
        coordsJsonArray.put("time", offlineCoordinateData.getTime());
        return Observable.just(coordsJsonArray);
    }

    //---exceptions and file safe------
    private UploaderException processFailureMessage(String errorMsg, String activeVideo) {
        // Maps a server answer to a code: 3 after a stop, finalizeVideo's result when the text
        // contains "tokens mismatch", and retryable 2 otherwise, including for null text.
        Logger.e(TAG, "failure " + activeVideo + ": " + errorMsg, true);

        UploaderException uploaderException;
        if (isUploadProcessStopped()) {
            uploaderException = new UploaderException(3);
        } else if (errorMsg != null && errorMsg.contains("tokens mismatch")) {

            uploaderException = finalizeVideo(activeVideo);
        } else {
            uploaderException = new UploaderException(2);
        }

        return uploaderException;
    }


    /**
     * Every transport failure becomes retryable code 2 carrying the original throwable. error must
     * be non-null, because getMessage is called on it.
     */
    private UploaderException processConnectionException(Throwable error) {
        Logger.e(TAG, "uploader_fail, stacktrace__" + error.getMessage(), true);
        return new UploaderException(2, error);
    }



    /**
     * For a non-null id whose upload is not paused, deletes the .flv file under
     * Pref.getUploaderPath() and the call key, then returns code 1. A paused upload keeps its file
     * and returns code 2. A null id deletes nothing and returns code 1.
     */
    private UploaderException finalizeVideo(String activeVideo) {
        UploaderException uploaderException;
        Logger.w(TAG, "finalizeVideo", true);

        if (activeVideo != null && !UploaderUtils.activeUploadInPause(activeVideo)) {

            Logger.w(TAG, "delete completed record: " + activeVideo, true);

            //delete completed record from disk
            String s = Pref.getUploaderPath() + activeVideo + ".flv";
            // File.delete signals failure by returning false, which is not checked; the catch
            // handles only thrown exceptions.
            try {
                File f = new File(s);
                f.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MainApplication.uploaderManager().deleteCallKey(activeVideo);
        } else if (activeVideo != null) {// don't delete, if record is active or incomplete (uploading was stopped)
            Logger.w(TAG, "Keep " + activeVideo + " after uploading", true);
            return new UploaderException(2);
        }

        uploaderException = new UploaderException(1);

        return uploaderException;
    }
    //--END--exceptions  and file safe------

}
