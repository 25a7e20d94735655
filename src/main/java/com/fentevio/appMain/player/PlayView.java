/*
 * Wraps a SurfaceView around a native player identified by an integer id, starting, pausing,
 * seeking and stopping playback of a file on the view's surface. Player events arrive through
 * nativeEvent, which updates the public state fields and forwards every event to the registered
 * Callback on the main-loop handler. When live mode is set and playback stops away from the end, a
 * delayed reconnect restarts the player and then seeks back to the last timestamp at the next key
 * frame. A second path publishes microphone audio: startAudioPublish connects to a voice server,
 * and NetworkCallback creates and starts a recorder once publishing succeeds. The flags bit field
 * is shared by the display setters and is pushed to the native player only while it is not
 * stopped.
 */
package com.fentevio.appMain.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.kernel.MLog;
import com.fentevio.kernel.Native;
import com.fentevio.kernel.NativeNetworkCallback;

//TODO move recorder to other class (Observer)
//TODO refactore on observer
public class PlayView extends SurfaceView implements SurfaceHolder.Callback {
    @SuppressWarnings("WeakerAccess")
    public static final int EVENTSTOP = 1;
    public static final int EVENTVIDEOFRAME = 2;
    public static final int EVENTBUFFERLEVEL = 3;
    public static final int EVENTSEEKCOMPLETED = 4;
    public static final int EVENTTOTALLENGTH = 5;
    public static final int EVENTKEYFRAME = 6;
    public static final int EVENTCPUUSAGE = 7;
    public static final int EVENTSIZE = 8;
    public static final int EVENTTIMESTAMP = 9;
    public static final int EVENTSECONDSTATE = 10;
    public static final int EVENTBUFFERING = 11;
    public static final int EVENTPAUSE = 12;
    public static final int EVENTRESUME = 13;

    public static final int EVENT_STOP_AND_WAITING_FOR_NEXT = 10001;
    public static final int EVENTTESTFRAME = 12000;

    public static final int PLAYER_RECONNECT_TIME = 5000;// 5 sec

    @SuppressWarnings("WeakerAccess")
    public static final int STOP = 0;
    public static final int PLAY = 1;
    public static final int BUFFERING = 2;
    public static final int SEEK = 3;
    public static final int PAUSE = 4;
    public static final int RESUME = 5;
    /**
     * {@link #AUDIO_PUBLISH_STOPPED} 0: we  are not publish by far, no need anything
     * {@link #AUDIO_PUBLISH_WAITING_FOR_START} 1: we are publishing, wait for interlocutor to connect
     * {@link #AUDIO_PUBLISH_STARTED} 2: we build stream and recorder for it
     */
    private static final String PLAY_VIEW = "play_view";
    public static final int BLACK_AND_WHITE = 1;// bit 1 flag
    /**
     * Bits in use are BLACK_AND_WHITE (1), ZOOM_AND_CROP (2) and 0x4 (LIVE_TRANSLATION), which
     * setLivewViewMode sets and tryToReconnect tests.
     */
    protected int flags = 0;// for bit-or flags

    public boolean h264;
    public long totallength;
    public int width;
    public int height;
    public long seekTimeToRestore;
    public int state;
    public int videoWidth;
    public int videoHeight;
    public int audioPublishState;
    public long secondState;
    protected int palyerViewId;
    private String filename;
    private boolean isActive;
    private Callback callback;
    public long timestamp;
    public long timestampVideo;
    /**
     * Kept as one instance so that start(String) and stop() can cancel a pending reconnect with
     * removeCallbacks.
     */
    private final Runnable reconnectRunnable = () -> restartPlayer();
    private static final int SECONDS_TO_INDICATE_END = 2;
    /**
     * Shared across all views, so each new view gets the next id.
     */
    private static int lastId;

    public PlayView(Context context) {
        super(context);
        lastId++;
        palyerViewId = lastId;
        // Id 0 is skipped: if the counter, after wrapping through negative values, reaches 0, it
        // is advanced to 1.
        if (lastId == 0) palyerViewId = ++lastId;

        SurfaceHolder mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * start() does not touch seekTimeToRestore, so the saved timestamp survives until the next
     * EVENTKEYFRAME seeks to it.
     */
    final void restartPlayer() {
        start();
        seekTimeToRestore = timestamp;
    }

    public PlayView setCallback(Callback c) {
        callback = c;
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    public static abstract class OnSurfaceChangeCallback {
        public abstract void onChange(SurfaceHolder holder, int format, int width, int height);
    }

    private OnSurfaceChangeCallback onSurfaceChangeCallback;


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Passes the new surface and its size to the native player for this view's id.
        Native.playSurfaceChanged(palyerViewId, holder.getSurface(), width, height);
        if (onSurfaceChangeCallback != null)
            onSurfaceChangeCallback.onChange(holder, format, width, height);
    }

    public PlayView setOnSurfaceChangeCallback(OnSurfaceChangeCallback value) {
        onSurfaceChangeCallback = value;
        return this;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface also stops audio publishing and observer audio, through stop().
        stop();
    }

    public void setLivewViewMode() {
        flags |= 0x4;// live translation flag
        // While stopped the flag only changes the field and takes effect at the next playStart,
        // which receives flags.
        if (state != STOP) Native.playSetFlags(palyerViewId, flags);
    }

    private void nativeEvent(int eventCode, long eventValue) {
        switch (eventCode) {
            case EVENTSTOP:
                tryToReconnect();
                break;

            case EVENTBUFFERLEVEL:
                // a negative level marks an h264 stream
                if (eventValue != 0) h264 = (int) eventValue < 0;
                if ((int) eventValue < 0) eventValue = -(int) eventValue;
                int bufferLevelInSamples = (int) eventValue;
                break;

            case EVENTSEEKCOMPLETED:
                break;

            case EVENTTIMESTAMP:
                state = PLAY;
                timestamp = eventValue;
                break;

            case EVENTTOTALLENGTH:
                // A zero length is ignored so an earlier known length is kept.
                if (eventValue != 0) totallength = eventValue;
                break;

            case EVENTKEYFRAME:
                // The seek is done once, at the first key frame after a restart, then cleared; the
                // long is cast to int.
                if (seekTimeToRestore != 0) {
                    seek((int) seekTimeToRestore);
                    seekTimeToRestore = 0;
                }
                break;

            case EVENTVIDEOFRAME:
                state = PLAY;
                timestampVideo = eventValue;
                break;

            case EVENTCPUUSAGE:
                break;

            case EVENTSIZE:
                // Width is packed above 16 bits and height in the low 16, e.g. 83886800 =
                // 1280*65536 + 720 gives 1280 x 720.
                videoWidth = (int) (eventValue / 65536);
                videoHeight = (int) (eventValue & 0xFFFF);
                break;

            case EVENTSECONDSTATE:
                secondState = eventValue;
                break;

            case EVENTTESTFRAME:
                break;
            case EVENTBUFFERING:
                state = BUFFERING;
                break;
            case EVENTPAUSE:
                state = PAUSE;
                break;
            case EVENTRESUME:
                state = RESUME;
                break;
            default:
                break;// fixme oops, we receive unexpected events...
        }
        // Every event, including codes with no case, reaches the callback after the state update.
        runCallback(eventCode, eventValue);

    }

    private void tryToReconnect() {
        // Example: totallength 120 and timestampVideo 60000 give 120 - 60 = 60 > 2, so a reconnect
        // is posted after 5 seconds; timestampVideo 119500 gives 1, so the stop is treated as the
        // end.
        if ((flags & 0x4) == 0x4 && Math.abs(totallength - (timestampVideo / 1000)) > SECONDS_TO_INDICATE_END) {
            Pref.mainLoopHandler.postDelayed(reconnectRunnable, PLAYER_RECONNECT_TIME);
        } else {
            onStopAtEnd();
            state = STOP;
            // The isActive guard clears the keep-screen-on flag only for a view that was started.
            if (isActive) {
                isActive = false;
                setKeepScreenOn(false);
            }
        }
    }

    private void onStopAtEnd() {
        runCallback(EVENT_STOP_AND_WAITING_FOR_NEXT, 0);
    }

    private void runCallback(final int eventCode, final long eventValue) {
        if (callback == null) return;
        // Posting runs the callback on the main-loop handler's thread, whichever thread reported
        // the event.
        Pref.mainLoopHandler.post(() -> callback.event(eventCode, eventValue));
    }

    public void start(String filename) {
        // A new filename cancels any reconnect still pending for the previous one.
        Pref.mainLoopHandler.removeCallbacks(reconnectRunnable);
        this.filename = filename;

        // When recordState is not 0 the filename is only stored, and playback waits for a later
        // start().
        if (MainApplication.call().recordState == 0) start();
    }

    public void start() {
        // With no filename there is nothing to play, and state is left unchanged.
        if (filename == null || filename.isEmpty()) return;
        totallength = 0;
        state = BUFFERING;
        isActive = true;

        SurfaceHolder mHolder = getHolder();
        if (mHolder == null) {
            MLog.w(PLAY_VIEW, "surface has died, can't and not need to start");
        } else {
            mHolder.setKeepScreenOn(true);
            // If the native start fails, the keep-screen-on flag, isActive and state are rolled
            // back to stopped.
            if (!Native.playStart(palyerViewId, filename, mHolder.getSurface(), this, flags, false)) {
                mHolder.setKeepScreenOn(false);
                isActive = false;
                state = STOP;
            }
        }
    }

    public void stop() {
        Pref.mainLoopHandler.removeCallbacks(reconnectRunnable);
        state = STOP;
        // A null filename and surface make the native player stop this id.
        Native.playStart(palyerViewId, null, null, null, 0, false); // stop repro
        stopAudioPublish();
        stopNativeAudio();
        setKeepScreenOn(false);
    }

    // use for listen, don't open surface for listen audio of the observer
    public boolean startNativeAudio(String filename) {
        Logger.i(PLAY_VIEW, "starting to play observer audio" + filename, true);
        // Plays audio only through playStart2 with no surface; passing null, as stopNativeAudio
        // does, stops it.
        return Native.playStart2(palyerViewId, filename);
    }

    private void stopNativeAudio() {
        Native.playStart2(palyerViewId, null);
    }

    public void pause() {
        state = PAUSE;
        // playPause with false pauses; resume passes true.
        Native.playPause(palyerViewId, false);
        setKeepScreenOn(false);
    }

    public void resume() {
        state = RESUME;
        Native.playPause(palyerViewId, true);
        setKeepScreenOn(true);
    }

    @Override
    public void setKeepScreenOn(boolean value) {
        if (getHolder() != null) getHolder().setKeepScreenOn(value);
    }

    public void seek(int timestamp) {
        // The state becomes SEEK only if the native seek accepts the request.
        if (Native.playSeek(palyerViewId, timestamp)) state = SEEK;
    }

    public void setBlackAndWhite(boolean value) {
        // Clearing and then setting the bit changes only this flag and leaves the others intact.
        flags &= ~BLACK_AND_WHITE;
        flags |= value ? BLACK_AND_WHITE : 0;
        if (state != STOP) Native.playSetFlags(palyerViewId, flags);
    }

    public static final int ZOOM_AND_CROP = 2;
    public static final int LIVE_TRANSLATION = 4;

    public PlayView setZoomAndCrop(boolean value) {
        flags &= ~ZOOM_AND_CROP;
        flags |= value ? ZOOM_AND_CROP : 0;
        if (state != STOP) Native.playSetFlags(palyerViewId, flags);
        return this;
    }

    //////////////////////   Audio voice, preferable, to refactore
    private String call_secret_id;
    private String call_id;
    private long recorder;

    public static final int AUDIO_PUBLISH_STOPPED = 0;
    public static final int AUDIO_PUBLISH_WAITING_FOR_START = 1;
    public static final int AUDIO_PUBLISH_STARTED = 2;

    public void startAudioPublish(String voiceServerHost, int voiceServerPort, String call_id, String call_secret_id) {
        // Observer audio is stopped before publishing starts, and live mode is turned on.
        stopNativeAudio();
        this.call_id = call_id;
        this.call_secret_id = call_secret_id;
        setLivewViewMode();
        audioPublishState = AUDIO_PUBLISH_WAITING_FOR_START;
        // A true result from networkConnect puts the state back to stopped; otherwise it stays
        // waiting until NetworkCallback reports.
        if (Native.networkConnect(voiceServerHost, voiceServerPort, new NetworkCallback()))
            audioPublishState = AUDIO_PUBLISH_STOPPED;
    }

    public void stopAudioPublish() {

        // Nothing was started, so there is nothing to disconnect or release.
        if (audioPublishState == AUDIO_PUBLISH_STOPPED) return;

        Native.networkDisconnect();
        release();
        audioPublishState = AUDIO_PUBLISH_STOPPED;
    }

    private void release() {
        Native.stopAudioRecording();
        // The handle is reset to 0 so a second release does not free the recorder again.
        if (recorder != 0) Native.recorderRelease(recorder, false);
        recorder = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Disconnects only when publishing had started, then frees the recorder as release() does.
        if (audioPublishState == AUDIO_PUBLISH_STARTED) Native.networkDisconnect();
        release();
    }

    private class NetworkCallback extends NativeNetworkCallback {
        @Override
        public void PingAnswer(int jitterOnServer, int RTT, int jitterLocal, int cpktLostOnServer) {

        }

        @Override
        public void Event(int eventType, int eventValue, Object data) {

            switch (eventType) {
                case CONNECT:
                    // A true result means the request was sent, and the outcome arrives later as
                    // PUBLISHSTATUS.
                    if (Native.networkStartPublish(call_secret_id, "o" + call_id, Pref.getString("userId")))
                        return; // ok, wait for net publish result
                    // A failed request is given a nonzero status so that it falls into the failure
                    // path below.
                    eventValue = 999; // else fallthrough
                case PUBLISHSTATUS:
                    MLog.w("play-publisher", "publish status: " + eventValue);
                    // Status 0 means success, and any other value is treated as failure.
                    if (eventValue == 0) {
                        runCallback(EVENTPUBLISHSTARTED, 0);

                        // publish successfull, starting recorder
                        recorder = Native.recorderCreate(0);
                        Native.recorderSetAudioCodec(recorder, 2, 7, -1);
                        Native.recorderSetAudioParams(recorder, 8000);
                        Native.recorderSetFile(recorder, Native.fopen(Pref.getUploaderPath() + "observer.flv", "wb", 65536 / 2));
                        Native.recorderSetNetwork(recorder, true);
                        Native.recorderStart(recorder, 0, System.currentTimeMillis(), 0);
                        Native.startAudioRecording(recorder, 0, (int) System.currentTimeMillis());
                        // Marking the state as started lets stopAudioPublish and DISCONNECT
                        // release the recorder.
                        audioPublishState = AUDIO_PUBLISH_STARTED;

                        return;
                    }
                    // On failure the connection is dropped, and the code falls into the disconnect
                    // cleanup.
                    Native.networkDisconnect();
                    // fallthrough then disconnected
                case DISCONNECT:
                    // Only a started publish has a recorder to release.
                    if (audioPublishState == AUDIO_PUBLISH_STARTED) release();
                    audioPublishState = AUDIO_PUBLISH_STOPPED;
                    Logger.i("play-publisher", "observer disconnected, by NativeNetworkCallback", true);
                    // Every disconnect, whether failed or remote, ends with EVENTPUBLISHCLOSED to
                    // the callback.
                    runCallback(EVENTPUBLISHCLOSED, 0);
                    break;
                default:
                    break;
            }
        }
    }

    public static final int EVENTPUBLISHSTARTED = 102;
    public static final int EVENTPUBLISHCLOSED = 103;

    /**
     * Receives both native player events and the publish and end-of-stream events, always on the
     * main-loop handler.
     */
    public interface Callback {
        void event(int eventCode, long eventValue);
    }
}
