/*
 * Runs one camera recording session that writes to up to two recorders: a network recorder
 * streamed through a NetClient publisher, and a local recorder that appends to a file named after
 * the video id. Preview frames enter through Frame2Process, are queued on compressQueue, and are
 * rotated, cropped and written by ProcessVideoFrame. recordState tracks the recording and
 * callState tracks the backend connection, and both are shared across the main thread, RxJava
 * worker threads and stop threads. A start goes through continueCallStart, StartRecord and
 * tryToStartCall, and ends with initVideoPublisher. Stop, continueStop and CompleteStopRecord tear
 * the session down in that order, and Disconnect may queue a reconnect.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.google.common.base.Throwables;
import com.fentevio.appMain.appSettings.AppConst;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.model.db.ReanimateDataRequests;
import com.fentevio.appMain.model.db.record.UploaderVideoDbWorker;
import com.fentevio.appMain.model.dbModel.record.UploaderVideoData;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.sensors.Orientation;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.uploader.UploaderUtils;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.FindVideoWithSameNameBase;
import com.fentevio.appMain.videoRecord.NeedHdDetectorFlavors;
import com.fentevio.appMain.videoRecord.ParseCallParametersFromBackend;
import com.fentevio.appMain.videoRecord.RecordExtraLogic;
import com.fentevio.appMain.videoRecord.RecordTimestampToBackend;
import com.fentevio.appMain.videoRecord.ResumeDialog;
import com.fentevio.appMain.videoRecord.VideoCallback;
import com.fentevio.appMain.videoRecord.VideoCreationData;
import com.fentevio.kernel.MLog;
import com.fentevio.kernel.Native;
import com.fentevio30.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class Call {
    /**
     * State values are ordered (STOP < OFFLINE < STOPING < STARTING < ACTIVE), so checks such as
     * recordState >= ACTIVE, recordState > STOPING (STARTING or ACTIVE) and callState <= OFFLINE
     * depend on this ordering.
     */
    public static final int STOP = 0;
    public static final int OFFLINE = 1;
    public static final int STOPING = 2;
    public static final int STARTING = 3;
    public static final int ACTIVE = 4;
    /**
     * Initial value of fixedFPSMax4R, the frame rate given to the network recorder when it is
     * created.
     */
    public static final int fixedFPSMax4RI = 30;
    /**
     * Indices into recorders: slot 0 feeds the publisher and slot 1 writes the local file.
     */
    public static final int NETWORK_RECORDER = 0;
    public static final int SD_CARD_RECORDER = 1;
    public static final String LAST_OFFLINE_VIDEO_ID = "last_offline_video_id";
    public static final String FIRST_SCREEN_IMAGE = "-image.jpg";
    public static final int frameRate = 30;
    /**
     * Added to the largest stored reanimate duration to give the starting recordMaxTimestamp of a
     * new offline video.
     */
    public static final int MAGIC_EXTRA_TIME_TO_EACH_VIDEO_ENGINE_LAUNCH = 20;
    /**
     * Multiplier and offset used by getMagicDuration; for example, a duration of 12 becomes 12 *
     * 1000 + 1000 = 13000.
     */
    public static final int MAGIC_EXTRA_TIME_TO_DURATION = 1000;
    /**
     * Frame2Process logs the measured frame rate at most once per this many milliseconds.
     */
    public static final int FRAME_LOG_PERIOD = 10000;
    public static final String PUBLISH = "publish";
    /**
     * Delay in milliseconds before the fallback in Stop runs continueStop, in case the stop thread
     * is still blocked inside Audio.
     */
    public static final int TIME_TO_WAIT_FOR_AUDIO = 2000;
    /**
     * Buffer size passed to Native.fopen for both recorder files: 32 * 1024 = 32768 bytes.
     */
    private static final int FILE_WRITE_BUFFER = 32 * 1024;
    private static final String RECORD_STOPPING_THREAD = "record_stopping_thread";
    public static String VIDEO = "video-call";
    private final Object statLock = new Object();
    /**
     * Writes to recorders and their release both happen under lock, so a frame is never written to
     * a recorder that CompleteStopRecord is releasing.
     */
    final Recorder recorders[] = new Recorder[2];
    /**
     * Ring of 250 ms statistic buckets with the newest at index 0; 20 buckets cover 5000 ms, the
     * window that UpdateStat averages over.
     */
    final Stat stat[] = new Stat[20];
    NeedHdDetectorFlavors needHdDetector = new NeedHdDetectorFlavors();
    public boolean firstRecordFrame;
    public long recordStartTime;
    /**
     * Number of valid buckets at the front of stat, kept between 1 and stat.length.
     */
    private int cStatRecords;
    public long timestampAtStart;
    public boolean backendCantResume;
    /**
     * Volatile because Disconnect, tryToStartCall and the frame path read and write it from
     * different threads.
     */
    public volatile int callState;
    public NetClient publisher;
    public String lastProxyHost;
    public int lastProxyPort;
    public String call_secret_id;
    /**
     * Running media timestamp in milliseconds; recorders start from it, and CompleteStopRecord
     * sets it to the larger of the two recorders' final timestamps.
     */
    public long recordMaxTimestamp;
    public String lastVideoName;
    public int cropAreaTop;
    public int cropAreaHeight;
    public String video_id;
    public String reanimate_video_id;
    /**
     * Starts at 30. UpdateStat raises it when the measured stored-frame rate rounds to 30 or more,
     * and Frame2Process lowers it while frames are being dropped, but not below 20.
     */
    public int fixedFPSMax4R = fixedFPSMax4RI;
    public long disconnectTime;
    public long stopRecordTime;
    public volatile int recordState;
    public VideoCallback videoCallback;
    public String videoName;
    List<VideoFrame> compressQueue; // List is mehtods wait(), notify()
    private long startStatTime;
    private boolean rotateAndCropExeptionWas;
    /**
     * Offline gap in milliseconds before an offline restart. It is passed to the local recorder's
     * start and added to the network recorder's start offset, then cleared.
     */
    private int pauseLength;
    /**
     * Milliseconds recorded across runs; continueStop resets it to 0 for runs of 1 s or less, and
     * CompleteStopRecord compares it with the minimum resume length.
     */
    private long totalLength;
    private int framesCountFromLastLog = 0;
    private long lastLoggedTimestamp = 0;
    private long previousFrameProcessTime;
    private final Object lock = new Object();
    /**
     * Posted by Disconnect with a 1000 ms delay, and removed there before any new post, so only
     * one reconnect attempt is pending at a time.
     */
    private final Runnable reconnectStart = new Runnable() {
        public void run() {
            if (!backendCantResume && MainApplication.loginController().isConnectedToApi()) {
                MLog.w(VIDEO, "try to reconnect");
                tryToStartCall();
            }
        }
    };

    /**
     * Resets the statistic window before the new publisher sends anything; tryToStartCall calls
     * this after the backend start check succeeds.
     */
    public void initVideoPublisher() {
        initRecordVars();
        publisher = createPublisher();
    }

    /**
     * Called for every preview frame, so it acts as the polling point for publisher progress once
     * recording is ACTIVE.
     */
    private void checkPublisherState() {
        if (publisher == null || recordState != ACTIVE) {
            MLog.w(VIDEO, "Either publisher isn't initialized or recordState isn't active publisher:" + publisher + " active:" + recordState);
            return;
        }

        MLog.w(VIDEO, "Publisher is ok: publisher:" + publisher + " active:" + recordState);

        // A publisher state of 0 while the call is STARTING or ACTIVE ends the connection through
        // Disconnect, which may then queue a reconnect.
        if ((callState >= STARTING) && (publisher.state == 0)) {
            MLog.w(VIDEO, "stopRecord unknown reason/" + totalLength);
            Disconnect();
        } else if ((callState == STARTING) && (publisher.state == 6)) {
            setButtonState(CallActivity.BLINK_RECORD);
            recorders[NETWORK_RECORDER].setNetworkPublish(true);
            callState = ACTIVE;
            if (recorders[SD_CARD_RECORDER] != null) // передаем текущий timestamp, чтобы не было скачков
                recordMaxTimestamp = recorders[SD_CARD_RECORDER].getTimestamp();
            // Start offset is the pending pause plus the time since recordStartTime; for example,
            // a 0 ms pause and a start 3000 ms ago give 3000.
            recorders[NETWORK_RECORDER].start(recordMaxTimestamp, pauseLength + (int) (System.currentTimeMillis() - recordStartTime));
            // Cleared so that a later reconnect does not add the same offline gap a second time.
            pauseLength = 0;
        }
    }

    protected void initRecordVars() {
        // Starts the window with one bucket.
        cStatRecords = 1;
        stat[0] = new Stat();
        // The stat window starts with its first bucket, or UpdateStat finds no bucket younger
        // than 5 s.
        startStatTime = stat[0].Timestamp = System.currentTimeMillis();
    }

    public boolean isOfflineId(String id) {
        // Offline ids are the local "#"-prefixed ids made in initializeVideoCallParameters; a null
        // or empty id also counts as offline.
        return StringUtils.isEmpty(id) || (id.charAt(0) == '#');
    }

    /**
     * Order matters here: recordState becomes STARTING and the uploader restarts before
     * initializeVideoCallParameters, which may create an offline id and its uploader row, and that
     * id then decides the offline flag passed to StartRecord.
     */
    public void continueCallStart() {
        animateRecordingTimer();
        recordState = STARTING;
        MainApplication.uploaderManager().restart();
        initializeVideoCallParameters();
        setButtonState(CallActivity.BLINK_CONNECTING_AND_RECORD);
        if (video_id != null) {
            MLog.w(VIDEO, "recorder in status, where it can't return without stop");
            StartRecord(isOfflineId(video_id));
        }
    }

    private void animateRecordingTimer() {
        if (videoCallback != null) {
            videoCallback.animateRecordingTimer();
        }
    }

    private void initializeVideoCallParameters() {
        recordStartTime = System.currentTimeMillis();
        if (video_id == null) {
            // The counter defaults to 2 when unset, so the first offline id is "#3"; a stored
            // value of 7 gives "#8" and saves 8.
            int last_offline_video_id = Pref.getInt(LAST_OFFLINE_VIDEO_ID, 2) + 1;
            video_id = "#" + last_offline_video_id;
            backendCantResume = false;
            Pref.setInt(LAST_OFFLINE_VIDEO_ID, last_offline_video_id);
            long maxReanimateTimestamp = ReanimateDataRequests.getReanimateLastDurationMax(RecordExtraLogic.instance.getReanimateVideoId());
            // A new video resumes after any stored reanimate duration, plus 20 ms.
            recordMaxTimestamp = MAGIC_EXTRA_TIME_TO_EACH_VIDEO_ENGINE_LAUNCH + maxReanimateTimestamp;
            saveUploaderVideoData();
            MainApplication.uploaderManager().storeCallKey(video_id, null, 0, 0);
            // Makes prepareImage capture the first processed frame of the new video as its
            // screenshot.
            firstRecordFrame = true;
        }
        // Kept so the starting timestamp of this launch stays available after recordMaxTimestamp
        // advances.
        timestampAtStart = recordMaxTimestamp;
    }

    /**
     * Reads the uploader row for the current video_id and writes it back. A new video gets its
     * title, its start time shifted by Pref.TZOffset, and GPS coordinates. A reanimated video
     * takes the reanimate id and the reanimate flag instead.
     */
    public void saveUploaderVideoData() {
        UploaderVideoData uploaderVideoData = new UploaderVideoDbWorker().getByVideoId(video_id);
        if (RecordExtraLogic.instance.getReanimateVideoId() == null) {
            uploaderVideoData.setTitle(videoName);
            uploaderVideoData.setStartTs(FormatDate.DateStr(0, new Date(recordStartTime - Pref.TZOffset())));
            uploaderVideoData.setLat(MainApplication.getGps().getLocLatitude());
            uploaderVideoData.setLon(MainApplication.getGps().getLocLongitude());
            uploaderVideoData.setReanimate(false);
            MainApplication.getGps().setLastSendTime(System.currentTimeMillis());
        } else {
            uploaderVideoData.setId(RecordExtraLogic.instance.getReanimateVideoId());
            uploaderVideoData.setReanimate(true);
        }
        uploaderVideoData.setTs(SettingsFromBackend.getCurrentTimestamp());
        new UploaderVideoDbWorker().insertData(uploaderVideoData);
    }

    /**
     * Does nothing without an open camera. The chain moves between threads: file paths and pause
     * length are set on a new thread, camera recording is initialised on the main thread,
     * recorders and files are created on another new thread, and recorders and audio are started
     * on the main thread. A false assertion ends the chain quietly, while any exception goes to
     * Stop.
     */
    public void StartRecord(boolean offlineMode) {
        recordState = STARTING;
        previousFrameProcessTime = 0;
        if (CameraView.cameraDevice != null) {
            // Preview size is captured before getRotateAndClipping so both record-init calls get
            // the dimensions from before that call.
            final int savedWidth = CameraView.m_previewWidth;
            final int savedHeight = CameraView.m_previewHeight;
            CameraView.cameraView.getRotateAndClipping();
            Observable.just("")
                    .observeOn(Schedulers.newThread())
                    .doOnNext(empty -> Pref.createWritePaths())
                    .doOnNext(empty -> Audio.playDelay = 0)
                    .doOnNext(empty -> pauseLength = offlineMode && (stopRecordTime != 0) ? (int) (System.currentTimeMillis() - stopRecordTime) : 0)
                    .doOnNext(empty -> stopRecordTime = 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(empty -> AssertAssertTrue.assertion(CameraView.cameraView.initRecord1(savedWidth, savedHeight)))
                    .filter(empty -> AssertAssertTrue.assertion(CameraView.cameraView.InitRecord2(savedWidth, savedHeight)))
                    .doOnNext(empty -> compressQueue = new ArrayList<>())
                    .doOnNext(empty -> new FrameCompressThread().start())
                    .doOnNext(empty -> initRecordVars())
                    .observeOn(Schedulers.newThread())
                    .doOnNext(empty -> {
                        // Two recorders are created when an HD detector says HD is needed;
                        // otherwise only the network recorder in slot 0 is created.
                        for (int n = 0; n < (new NeedHdDetectorFlavors().isHdNeeded() ? 2 : 1); n++) {
                            MLog.w("debug", "prepareRecorders. N = " + n);
                            recorders[n] = Recorder.Create(n,
                                    0,
                                    CameraView.m_previewWidth,
                                    CameraView.m_previewHeight,
                                    Pref.cfgCodec,
                                    ((n == NETWORK_RECORDER) ? fixedFPSMax4R : frameRate),
                                    CameraView.cropWidth,
                                    CameraView.cropHeight,
                                    CameraView.cropBaseX,
                                    CameraView.cropBaseY,
                                    Orientation.calculateCameraDeviceOrientation(CameraView.isFrontCamera),
                                    ((n == NETWORK_RECORDER) ? CameraView.scaleDownLive : 1));
                            if (recorders[n] != null) {
                                long native_file;
                                if (n == NETWORK_RECORDER) {
                                    // The network recorder truncates a fixed "publish.flv" ("wb"),
                                    // while the local recorder appends ("ab") to "<video_id>.flv",
                                    // so restarts under the same id keep extending one file.
                                    native_file = Native.fopen(Pref.getUploaderPath() + PUBLISH + ".flv", "wb", FILE_WRITE_BUFFER);
                                } else {
                                    native_file = Native.fopen(Pref.getUploaderPath() + video_id + ".flv", "ab", FILE_WRITE_BUFFER);
                                }
                                recorders[n].setFile(native_file);
                            } else {
                                // A recorder that failed to create makes the chain fail, which
                                // leads to Stop in the error handler.
                                Exceptions.propagate(new Exception());
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(empty -> {
                        if (recorders[SD_CARD_RECORDER] != null) {
                            // Only the local recorder starts now; the network recorder starts
                            // later in checkPublisherState, once the publisher connects.
                            recorders[SD_CARD_RECORDER].start(recordMaxTimestamp, pauseLength);
                        }
                        // Realigns the statistic window to the recording start time.
                        startStatTime = stat[0].Timestamp = recordStartTime;
                    })
                    .filter(empty -> AssertAssertTrue.assertion(Audio.start()))
                    .doOnNext(empty -> recordState = ACTIVE)
                    .doOnNext(empty -> tryToStartCall())
                    .doOnNext(empty -> MLog.w(VIDEO, "recorders started"))
                    .subscribe(empty -> RecordTimestampToBackend.send((int) recordMaxTimestamp, RecordExtraLogic.instance.getReanimateVideoId()),
                            throwable -> {
                                MLog.e(VIDEO, "Record process stopped on error" + Throwables.getStackTraceAsString(throwable));
                                Stop();
                            });
        }

    }

    /**
     * Connects the recording to the backend. It goes ahead only while recording is not stopped, a
     * video id exists, the call is STOP or OFFLINE, and the API is connected. It then creates or
     * reanimates the video, parses the reply, renames offline files, stores the call key, checks
     * the start and builds the publisher. Any failure disconnects and stops recording.
     */
    public void tryToStartCall() {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .filter(blank -> recordState != STOP)
                .filter(blank -> {
                    Boolean res = true;
                    if (video_id == null) {
                        // Without an id there is nothing to publish, so recording is marked
                        // stopped as well.
                        recordState = STOP;
                        res = false;
                    }
                    return res;
                })
                .filter(blank -> callState <= OFFLINE)
                .doOnNext(blank -> disconnectTime = 0)
                .doOnNext(blank -> keepScreen())
                .filter(blank -> {
                    Boolean res = true;
                    if (!MainApplication.loginController().isConnectedToApi()) {
                        // Marks the call OFFLINE, so recording continues locally and a later
                        // attempt is still allowed by the callState filter.
                        callState = OFFLINE;
                        res = false;
                    }

                    return res;
                })
                .doOnNext(blank -> callState = STARTING)
                .doOnNext(blank -> MLog.w(VIDEO, Utils.getString(R.string.txt_connecting_)))
                .observeOn(Schedulers.newThread())
                .flatMap(blank -> RecordExtraLogic.instance.getReanimateVideoId() == null ? getVideoCreateObservable() : getVideoReanimateObservable())
                .flatMap(videoCreationData -> parseCreateParameters(videoCreationData, video_id))
                .doOnNext(videoCreationData -> MainApplication.uploaderManager().storeCallKey(video_id, call_secret_id, 0, 0))
                .doOnNext(videoCreationData -> {
                    // When firstRecordFrame is already cleared, the first screenshot has been
                    // handled locally, so it is posted now that an online id exists.
                    if (!firstRecordFrame) {
                        FirstFrameScreenShot.postFirstImage(video_id, "live/recorded");
                    }
                })
                .flatMap(videoCreationData -> new TypedRequests.VideoStartCheck()
                        .setVideoId(video_id)
                        .setReporterToken(call_secret_id)
                        .getObservable())
                .subscribe(emptyParser -> {
                    // The publisher is created only after VideoStartCheck succeeds; it stays null
                    // when the proxy host or video id is missing.
                    initVideoPublisher();
                    if (publisher == null) {
                        MLog.w(VIDEO, Utils.getString(R.string.txt_host_error));
                    }
                }, throwable -> {
                    // Failures during teardown are caught so that an error in Disconnect does not
                    // keep Stop from running.
                    try {
                        Disconnect();
                        Stop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
    }

    private void keepScreen() {
        if (videoCallback != null) {
            videoCallback.keepScreenOn();
        }
    }

    /**
     * Parses the backend reply, pushes the current videoName to the callback, then renames any
     * offline files on a new thread.
     */
    private Observable<VideoCreationData> parseCreateParameters(VideoCreationData videoData, final String oldVideoId) {
        return Observable.just(videoData)
                .doOnNext(videoCreationData -> new ParseCallParametersFromBackend().parse(videoCreationData))
                .doOnNext(videoCreationData -> setVideoName(videoName))
                .observeOn(Schedulers.newThread())
                .flatMap(videoCreationData -> renameUploaderFiles(videoCreationData, oldVideoId));
    }

    private void setVideoName(String videoName) {
        if (videoCallback != null) {
            videoCallback.setVideoName(videoName);
        }
    }

    /**
     * Only an offline old id has files and a call key to move. The files are renamed to the
     * current video_id before the old key is deleted.
     */
    private Observable<VideoCreationData> renameUploaderFiles(VideoCreationData videoData, String oldVideoId) {
        return Observable.just(videoData)
                .doOnNext(videoCreationData -> {
                    if (isOfflineId(oldVideoId)) {
                        UploaderUtils.renameVideo(oldVideoId, video_id);
                    }
                })
                .doOnNext(videoCreationData -> {
                    if (isOfflineId(oldVideoId)) {
                        MainApplication.uploaderManager().deleteCallKey(oldVideoId);
                    }
                })
                .doOnNext(videoCreationData -> logFilesInRecordingDir());
    }

    public void logFilesInRecordingDir() {
        MLog.d(VIDEO, "Files in the directory: " + Pref.getUploaderPath());
        // listFiles returns null when the path is not a readable directory, so nothing is logged
        // in that case.
        final File[] fList = new File(Pref.getUploaderPath()).listFiles();
        if (fList == null) {
            return;
        }
        for (final File file : fList) {
            MLog.d(VIDEO, file.toString());
        }
    }


    private Observable<VideoCreationData> getVideoReanimateObservable() {
        return new TypedRequests.VideoReanimate()
                .setVideoId(RecordExtraLogic.instance.getReanimateVideoId())
                .getObservable()
                .map(VideoCreationData::new);
    }

    /**
     * Stamps the GPS send time before sending, in the same way as saveUploaderVideoData does for
     * new offline videos.
     */
    private Observable<VideoCreationData> getVideoCreateObservable() {
        MainApplication.getGps().setLastSendTime(System.currentTimeMillis());
        return new TypedRequests.VideoCreate()
                .setTitle(videoName)
                .setStartTs(FormatDate.DateStr(0, new Date(recordStartTime - Pref.TZOffset())))
                .setLat(MainApplication.getGps().getLocLatitude())
                .setLon(MainApplication.getGps().getLocLongitude())
                .getObservable()
                .map(VideoCreationData::new);
    }

    public void setVideoCallback(VideoCallback value) {
        videoCallback = value;
    }

    /**
     * Saves the reanimate id and converts the duration with getMagicDuration. It goes on only when
     * no local uploader row exists for that id, then stores the duration and asks the user through
     * ResumeDialog. A confirmed resume starts recording, and any error clears the reanimate state
     * and then starts recording.
     */
    public void processReanimateObservable(Observable<FindVideoWithSameNameBase.ReanimateDataHolder> reanimateObservable) {
        reanimateObservable.doOnNext(reanimateDataHolder -> {
                    reanimate_video_id = reanimateDataHolder.getReanimateVideoId();
                })
                .map(reanimateData -> reanimateData.setDuration(getMagicDuration(reanimateData.getDuration())))
                .filter(reanimateData -> AssertAssertTrue.assertion(StringUtils.isEmpty(new UploaderVideoDbWorker()
                        .getByVideoId(reanimateData.getReanimateVideoId(), false)
                        .getId())))
                .doOnNext(reanimateData -> ReanimateDataRequests.setReanimateLastDurationBackend(reanimateData.getReanimateVideoId(), reanimateData.getDuration()))
                .flatMap(reanimateData -> getReanimateText(reanimateData.getDuration(), reanimateData.getStartTs()))
                .flatMap(reanimateText -> new ResumeDialog(reanimateText).show())
                .subscribe(r -> passStart(), throwable -> {
                    // Marks recording stopped, forgets the reanimate id and finishes any current
                    // video before passStart starts a new recording.
                    recordState = STOP;
                    reanimate_video_id = null;
                    resetPreferenceAndUploader();
                    passStart();
                });
    }

    private void passStart() {
        MLog.i("CallActivity", "Start");
        continueCallStart();
    }


    /**
     * startTs is in seconds and is multiplied by 1000 for Date; duration is in milliseconds and
     * divided by 1000 using integer division, so 13000 shows as "(13 seconds)".
     */
    private static Observable<String> getReanimateText(int duration, long startTs) {
        return Observable.just("")
                .map(blank -> Utils.getString(R.string.txt_resume_question)
                        + " " + FormatDate.DateStr(2, new Date(startTs * 1000))
                        + " (" + duration / 1000 + " seconds)");
    }

    /**
     * Returns null when the proxy host or video id is missing, or when starting the client throws;
     * callers log a host error in that case.
     */
    private NetClient createPublisher() {
        NetClient pub = null;
        try {
            if (lastProxyHost == null) {
                MLog.e("video", "Error: last proxy host is not set");
            } else if (video_id == null) {
                MLog.e("video", "Error: video id is not set");
            } else {
                MLog.w("video", "connect to proxy: " + lastProxyHost);
                pub = new NetClient();
                // checkPublisherState reads publisher.state; it is set to 1 here before start is
                // called.
                pub.state = 1;
                pub.start(lastProxyHost, lastProxyPort, call_secret_id, video_id, Pref.getString("userId"));
            }
        } catch (Exception ex) {
            Logger.i(VIDEO, "create publisher error" + ex.getMessage(), true);
        }
        return pub;
    }

    /**
     * Does nothing without a video id; otherwise it finishes the video and restarts the uploader.
     */
    public void resetPreferenceAndUploader() {
        if (video_id != null) {
            finishVideo();
            MainApplication.uploaderManager().restart();
        }
    }

    /**
     * Example: a duration of 5 gives 5 * 1000 + 1000 = 6000.
     */
    public int getMagicDuration(int duration) {
        return (duration * MAGIC_EXTRA_TIME_TO_DURATION) + MAGIC_EXTRA_TIME_TO_DURATION;
    }

    /**
     * Only online ids get a VideoFinish request, and its result and errors are ignored. The stored
     * id, timestamp and reanimate id are cleared in every case.
     */
    private void finishVideo() {
        MLog.w(VIDEO, "complete stopUploader " + video_id);
        if (!isOfflineId(video_id)) {
            new TypedRequests.VideoFinish()
                    .setVideoId(video_id)
                    .getObservable()
                    .subscribe(emptyParser -> {}, throwable -> {});
        }

        Pref.setString("video_id", "");
        recordMaxTimestamp = 0;
        video_id = null;
        reanimate_video_id = null;
    }

    /**
     * Returns at once if already stopped. recordState becomes STOPING immediately, so frame
     * writers stop before the recorders are released.
     */
    public void Stop() {
        if (recordState == STOP)
            return;

        MLog.w(VIDEO, "Stop()");

        recordState = STOPING;

        if (videoCallback != null) {
            videoCallback.setTextForUser(null);
            videoCallback.keepScreenOff();
        }

        if (MainApplication.lastToast != null)
            MainApplication.lastToast.cancel();

        // Audio is paused and stopped on its own thread. If that thread blocks, the main-loop
        // fallback stops audio after 2000 ms. The AtomicBoolean makes sure only one of the two
        // paths runs continueStop.
        new Thread() {
            @Override
            public void run() {
                Thread.currentThread().setName(RECORD_STOPPING_THREAD);
                final AtomicBoolean stopContinued = new AtomicBoolean(false);
                Runnable insureRunnableIfThreadDie = new Runnable() {
                    @Override
                    public void run() {
                        MLog.e(VIDEO, "audio block");
                        Audio.stop();
                        if (stopContinued.compareAndSet(false, true)) {
                            AndroidSchedulers.mainThread().createWorker().schedule(() -> continueStop());
                        }
                    }
                };
                Pref.mainLoopHandler.postDelayed(insureRunnableIfThreadDie, TIME_TO_WAIT_FOR_AUDIO);
                Audio.pause();
                Pref.Sleep(20);
                // if block, continue with postDelayed
                Audio.stop();
                // Removing the fallback after a normal stop keeps it from calling Audio.stop a
                // second time.
                Pref.mainLoopHandler.removeCallbacks(insureRunnableIfThreadDie);
                if (stopContinued.compareAndSet(false, true)) {
                    continueStop();
                }
            }
        }.start();
    }

    /**
     * Runs on a fresh thread so Disconnect, the audio stop, the 50 ms sleep and the recorder
     * release stay off the main thread.
     */
    final void continueStop() {
        new Thread() {
            public void run() {
                Disconnect();
                Audio.playStop();
                long time = System.currentTimeMillis();
                // Only runs longer than 1 s are added; for example, a start 5000 ms ago adds 5000,
                // while a 600 ms run resets totalLength to 0.
                if ((recordStartTime != 0) && (time - recordStartTime > 1000)) {
                    totalLength += (time - recordStartTime);
                } else {
                    totalLength = 0;
                }
                MLog.w(VIDEO, "stopRecord /" + totalLength);
                Pref.Sleep(50);
                CompleteStopRecord();
            }
        }.start();
    }

    private void CompleteStopRecord() {
        MLog.w(VIDEO, "CompeteStopRecord: " + recordState + "/" + (disconnectTime != 0 ? (System.currentTimeMillis() - disconnectTime) : -1));

        // Proceeds only if no other path has moved the state away from STOPING.
        if (recordState == STOPING) {
            int tm;

            // Holding lock waits for any frame write in progress. Writers recheck recordState
            // under the same lock, so none can touch a recorder after it is released.
            synchronized (lock) {
                if (recorders[NETWORK_RECORDER] != null) {
                    try {
                        recorders[NETWORK_RECORDER].stop();
                        recordMaxTimestamp = recorders[NETWORK_RECORDER].getTimestamp();
                        recorders[NETWORK_RECORDER].release();
                    } catch (Exception e) {
                        MLog.e(VIDEO, "CompleteStopRecord() exception " + e.getMessage());
                    }
                    recorders[NETWORK_RECORDER] = null;
                }
                if (recorders[SD_CARD_RECORDER] != null) {
                    try {
                        recorders[SD_CARD_RECORDER].stop();
                        tm = recorders[SD_CARD_RECORDER].getTimestamp();
                        // The final timestamp is the larger of the two recorders' timestamps, so
                        // the next start continues after both.
                        if (recordMaxTimestamp < tm) {
                            recordMaxTimestamp = tm;
                        }
                        recorders[SD_CARD_RECORDER].release();
                    } catch (Exception e) {
                        MLog.e(VIDEO, "CompleteStopRecord() #2 exception " + e.getMessage());
                    }
                    recorders[SD_CARD_RECORDER] = null;
                }
                // Saved so the next offline StartRecord can compute the pause length.
                stopRecordTime = System.currentTimeMillis();
            }

            recordState = STOP;
            // Saves the final timestamp under this video id, for use when a video is reanimated.
            ReanimateDataRequests.setReanimateLastDurationLocal(video_id, recordMaxTimestamp);

            // Posted to the main loop because the callback shows a dialog and changes buttons.
            Pref.mainLoopHandler.post(new Runnable() {
                public void run() {
                    if (videoCallback != null) {
                        videoCallback.showDialogToSaveVideo(video_id, call_secret_id);
                    }
                    setButtonState(CallActivity.BLINK_STOP);

                    // Runs shorter than MIN_RECORD_LEN_FOR_RESUME seconds are finished without a
                    // stored key. Longer runs first store the call key with the final timestamp.
                    // Both then reset the video state.
                    if (totalLength < AppConst.MIN_RECORD_LEN_FOR_RESUME * 1000) {
                        resetPreferenceAndUploader();
                    } else if (video_id != null) {
                        MainApplication.uploaderManager().storeCallKey(video_id, call_secret_id, (int) recordMaxTimestamp, System.currentTimeMillis());
                        resetPreferenceAndUploader();
                    }
                    if (CameraView.cameraView != null) {
                        CameraView.cameraView.onStopRecord();
                    }
                }
            });
        }
    }

    private void setButtonState(int buttonState) {
        if (videoCallback != null) {
            videoCallback.setButtonState(buttonState);
        }
    }

    /**
     * Clears the video identity without a VideoFinish request or an uploader restart.
     */
    public void cleanupAfterDelete() {
        recordMaxTimestamp = 0;
        video_id = null;
        reanimate_video_id = null;
    }

    /**
     * Acts only while OFFLINE, STARTING or ACTIVE. Any pending reconnect is cancelled first, so at
     * most one is queued, and a new one is queued only while recording is still STARTING or ACTIVE.
     */
    public void Disconnect() {
        if ((callState != ACTIVE) && (callState != STARTING) && (callState != OFFLINE)) {
            return;
        }
        MLog.w("test", "Disconnect()");
        callState = STOPING;
        // recordState above STOPING means recording is still STARTING or ACTIVE, so the button
        // shows a connecting state.
        if (recordState > STOPING) {
            setButtonState(CallActivity.BLINK_CONNECTING_AND_RECORD);
        }

        // Stops the network recorder publishing before the publisher is dropped.
        if (recorders[0] != null)
            recorders[0].setNetworkPublish(false);
        if (publisher != null) {
            publisher.stop(null);
            publisher = null;
        }

        disconnectTime = System.currentTimeMillis();

        Pref.mainLoopHandler.removeCallbacks(reconnectStart);

        if (recordState > STOPING && !backendCantResume)
            Pref.mainLoopHandler.postDelayed(reconnectStart, 1000);
        // Returning to STOP lets the reconnect pass the callState filter in tryToStartCall.
        callState = STOP;
        disconnectTime = System.currentTimeMillis();
    }

    /**
     * Keeps the 250 ms buckets in line with time and reads the stored-frame rate from them. When
     * time is past the window's end, buckets move right by i, the new slots are filled with copies
     * of the bucket that was at index 1, and index 0 gets a fresh bucket.
     */
    private void UpdateStat(long time) {
        if (time > startStatTime + cStatRecords * 250) {
            Stat last;
            // shift
            int i = (int) (time - (startStatTime + cStatRecords * 250)) / 250 + 1;

            if (i > 2)
                MLog.e(VIDEO, "UpdateStat  i: " + i + " dt:" + (time - stat[0].Timestamp));

            synchronized (statLock) {
                last = stat[(cStatRecords > 1) ? 1 : 0];

                if (i < stat.length)
                    System.arraycopy(stat, 0, stat, i, stat.length - i);

                cStatRecords += i;
                // The count is capped at 20 buckets, and startStatTime moves forward 250 ms for
                // each dropped bucket so the window end stays right.
                if (cStatRecords > stat.length) {
                    startStatTime += (cStatRecords - stat.length) * 250;
                    cStatRecords = stat.length;
                }

                if (i > stat.length)
                    i = stat.length;

                while (--i >= 0) {
                    if (i > 0) {
                        try {
                            stat[i] = last.clone();
                        } catch (CloneNotSupportedException e) {
                            MLog.e(VIDEO, "UpdateStat>  clone failed");
                            stat[i] = new Stat();
                        }
                    } else {
                        stat[i] = new Stat();
                    }
                    // New buckets are stamped 250 ms apart back from time; for example, i = 2
                    // gives 1300 at index 0 and 1050 at index 1.
                    stat[i].Timestamp = time - i * 250;
                }
            }
        }

        int i;
        if (publisher != null) {
            publisher.getSentTotal();
            publisher.getOutQSize();

            if (cStatRecords > 4) {
                i = 0;
                while ((i < cStatRecords) && (time - stat[i].Timestamp < 1000)) {
                    i++;
                }
            }
        }
        i = 0;
        int cnt2 = 0;
        // Adds up stored frames from buckets younger than 5000 ms, starting at the newest.
        while ((i < cStatRecords) && (stat[i] != null) && (time - stat[i].Timestamp < 5000)) {
            cnt2 += stat[i++].cPictures2;
        }

        // tm is the span from the oldest counted bucket to now.
        long tm = time - stat[i - 1].Timestamp;
        if (tm != 0) {
            int cam4RI = (int) (cnt2 * 1000 / tm);
            // The rate rounds up when the remainder is more than a third of tm. For example, cnt2
            // 59 and tm 2000 give 29 with remainder 1000, which is more than 666, so 30, and
            // fixedFPSMax4R goes up by one.
            if (((cnt2 * 1000) % tm) > tm / 3) {
                cam4RI++;
            }
            if (cam4RI >= 30) {
                fixedFPSMax4R++;
            }
        }
    }

    private void checkPbAndStat(long time) {
        // Copies video_id once, since other threads can clear or replace the field during the
        // checks.
        final String videoId = video_id;
        if (stat[0] == null
                || recordState < ACTIVE
                || videoId == null
                || isOfflineId(videoId)) {
            return;
        }
        UpdateStat(time);
    }

    /**
     * Camera preview callback. It returns the same buffer when the frame is not queued, and null
     * when the queue keeps the buffer. It waits while the camera preview is off, or while HD is
     * needed and the local recorder does not exist yet.
     */
    public byte[] Frame2Process(byte[] data, long thisFunctionCallTime) {
        if (CameraView.cameraView == null
                || !CameraView.cameraView.isPreviewOn()
                || (needHdDetector.isHdNeeded() && recorders[1] == null)) { // wait init recorder
            return data;
        }

        long currentTime = System.currentTimeMillis();

        ++framesCountFromLastLog;
        // Example: 250 frames over 10000 ms log as 25.0 FPS, and the counter then restarts.
        if ((currentTime - lastLoggedTimestamp) >= FRAME_LOG_PERIOD) {
            MLog.w(VIDEO, String.format("Frame2Process() reach %.1f FPS", ((double) (framesCountFromLastLog * 1000)) / (currentTime - lastLoggedTimestamp)));
            lastLoggedTimestamp = currentTime;
            framesCountFromLastLog = 0;
        }

        checkPublisherState();

        checkPbAndStat(thisFunctionCallTime);

        VideoFrame frame = new VideoFrame();

        for (int recorder_i = 0; recorder_i < 2; recorder_i++) {
            if (recorders[recorder_i] == null) {
                continue;
            }
            if (recorder_i == 0) {
                // Frames are marked for publishing only while the call is ACTIVE, but for storing
                // whenever a local recorder exists.
                frame.publish = (callState == Call.ACTIVE);
            } else {
                frame.store = true;
            }
        }

        frame.time = thisFunctionCallTime;
        frame.data = data;
        frame.statinfo = stat[0];

        if ((frame.publish || frame.store) && (compressQueue != null)) {
            // With three frames already queued, the new frame is dropped. Drops are counted in the
            // newest bucket, and after more than one drop there each further drop lowers
            // fixedFPSMax4R by one, but not below 20.
            if (compressQueue.size() >= 3) {
                if (frame.publish && (frame.statinfo != null))
                    frame.statinfo.cFramesSkipped++;
                if (fixedFPSMax4R > 20 && frame.statinfo.cFramesSkipped > 1)
                    fixedFPSMax4R--;
            } else {
                // The list is also the monitor, so notify wakes a thread waiting on compressQueue.
                synchronized (compressQueue) {
                    compressQueue.add(frame);
                    compressQueue.notify();
                    data = null; // Data stored, get fresh
                }
            }
        }
        return data;
    }

    private void setRecorderCropBase(Recorder rec) {
        // Crop base is recomputed for each frame because orientation can change; vertical cropping
        // applies only in portrait when CallActivity.cropInVertical is set.
        CameraView.cameraView.calcCropBase(!Orientation.isLandscape() && CallActivity.cropInVertical);
        if (rec != null) {
            rec.setCropBase(CameraView.cropBaseX, CameraView.cropBaseY);
        }
    }

    private byte[] prepareImage(byte[] data, Recorder rec) {
        // A YUV420 frame is width * height * 3 / 2 bytes; for example, 640x480 needs 460800. Any
        // other size is passed on unrotated.
        if (data.length != CameraView.m_previewHeight * CameraView.m_previewWidth * 3 / 2) {
            MLog.e(VIDEO, "Invalid data size: " + data.length + "/" + CameraView.m_previewHeight * CameraView.m_previewWidth * 3 / 2);
            return data;
        }
        setRecorderCropBase(rec);
        byte[] clippedData;
        try {
            // After one exception the flag stays set, and from then on every frame uses the older
            // native routine, starting with an immediate retry of this frame.
            clippedData = rotateAndCrop(data, rec);
        } catch (Exception ex) {
            rotateAndCropExeptionWas = true;
            clippedData = rotateAndCrop(data, rec);
            MLog.e(VIDEO, "rotateAndCropYUV420_fail" + rec.toString());
            ex.printStackTrace();
        }
        final boolean isVerticalViewType = !Orientation.isLandscape();
        // Only the first processed frame of a new video becomes the screenshot, and it is posted
        // only when the id it emits is online; a conversion failure stops recording.
        if (firstRecordFrame) {
            firstRecordFrame = false;
            new FirstFrameScreenShot()
                    .convertImage(clippedData, isVerticalViewType)
                    .subscribe(videoId -> {
                        if (!isOfflineId(videoId)) {
                            FirstFrameScreenShot.postFirstImage(videoId, "live/camera");
                        }
                    }, throwable -> {
                        MLog.e(VIDEO, "Can not save first video image, can't convert");
                        Stop();
                    });
        }
        RecordExtraLogic.instance.onFrameCallback(clippedData, isVerticalViewType);
        return clippedData;
    }

    private byte[] rotateAndCrop(byte[] data, Recorder rec) {
        // Both native routines take the recorder's own rotate buffers and crop geometry, so each
        // recorder needs its own call.
        return rotateAndCropExeptionWas ?
                Native.rotateAndCropYUV420AnatolyOld(data, rec.bufferForRotate, rec.bufferRotate, rec.cameraWidth, rec.cameraHeight, rec.cropWidth, rec.cropHeight, rec.cropBaseX, rec.cropBaseY) :
                Native.rotateAndCropYUV420(data, rec.bufferForRotate, rec.bufferRotate, rec.cameraWidth, rec.cameraHeight, rec.cropWidth, rec.cropHeight, rec.cropBaseX, rec.cropBaseY);
    }

    /**
     * Compares the frame size with the network recorder's camera size; a mismatch drops the frame,
     * because the native crop expects that exact size.
     */
    private boolean checkRecorders(byte[] data) {
        if ((recorders[0] != null) &&
                (data.length != recorders[0].cameraWidth * recorders[0].cameraHeight * 3 / 2)) {
            MLog.w(VIDEO, "preview format changed unexpectly, " +
                    "dl: " + data.length +
                    " rl: " + (recorders[0].cameraWidth * recorders[0].cameraHeight * 3 / 2) +
                    " rw: " + recorders[0].cameraWidth +
                    " rh: " + recorders[0].cameraHeight +
                    " cw: " + CameraView.m_previewWidth +
                    " ch: " + CameraView.m_previewHeight +
                    " rr: " + recorders[0].bufferRotate +
                    " o: " + Orientation.getOrientationFinal());
            return false;
        }
        return true;
    }

    private void publishFrame(byte[] image, long frameTime) {
        // Checks without the lock first to return quickly. The state is checked again under lock,
        // since Stop may have begun in between.
        if ((recorders[0] == null) || (recordState < Call.ACTIVE) || (publisher == null)) {
            return;
        }
        synchronized (lock) {
            if (recordState >= ACTIVE) {
                // Payload length is the cropped YUV420 size, computed in long: cropWidth *
                // cropHeight * 3 / 2.
                recorders[0].recordVideo(frameTime, image, (long) recorders[0].cropWidth * recorders[0].cropHeight * 3L / 2L, null, false);
            }
        }
    }

    /**
     * A frame is prepared separately for each recorder because crop base and buffers belong to
     * each recorder. Only stored frames are counted in cPictures2, which UpdateStat uses to
     * measure the frame rate.
     */
    void ProcessVideoFrame(VideoFrame frame) {
        if (!checkRecorders(frame.data)) {
            return;
        }
        // Logs gaps of more than 120 ms between processed frames.
        if ((previousFrameProcessTime != 0) && (frame.time - previousFrameProcessTime > 120)) {
            MLog.w(VIDEO, "frame delay 2: " + (frame.time - previousFrameProcessTime));
        }

        if ((recorders[0] != null) && frame.publish) {
            final byte[] image = prepareImage(frame.data, recorders[0]);
            publishFrame(image, frame.time);
        }

        if ((recorders[1] != null) && frame.store && (recordState >= ACTIVE)) {
            final byte[] image = prepareImage(frame.data, recorders[1]);
            synchronized (lock) {
                if (recordState >= ACTIVE) {
                    recorders[1].recordVideo(frame.time, image, (long) recorders[1].cropWidth * recorders[1].cropHeight * 3L / 2L, null, true);
                    // Counted in the bucket that was newest when the frame was queued, not when it
                    // was written.
                    frame.statinfo.cPictures2++;
                }
            }
        }
    }
}
