package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.kernel.Native;
import com.fentevio.kernel.NativeNetworkCallback;

/**
 * The live publisher: connects to the video proxy through the native network core and publishes
 * the video there. Call reads {@link #state} on every frame.
 */
public class NetClient {
    /**
     * 1 while connecting (Call sets it before start), 6 once the proxy accepted the publish, 0 when
     * the connection or the publish is lost.
     */
    public volatile int state;

    private String secret;
    private String videoId;
    private String userId;

    /**
     * Returns at once; the connection and the publish are reported later through the callback.
     */
    public void start(String host, int port, String secret, String videoId, String userId) {
        this.secret = secret;
        this.videoId = videoId;
        this.userId = userId;
        Native.networkConnect(host, port, new NetworkCallback());
    }

    /**
     * Closes the connection. onStopped, if given, runs once it is closed.
     */
    public void stop(Runnable onStopped) {
        Native.networkDisconnect();
        state = 0;
        if (onStopped != null) {
            onStopped.run();
        }
    }

    public int getSentTotal() {
        return Native.networkGetTotalSend();
    }

    public int getOutQSize() {
        return Native.networkGetOutQSize();
    }

    private class NetworkCallback extends NativeNetworkCallback {
        @Override
        public void Event(int event, int code, Object data) {
            switch (event) {
                case CONNECT:
                    // Connected: ask to publish this video, then wait for the publish status. A
                    // refused request counts as a lost publish.
                    if (!Native.networkStartPublish(secret, videoId, userId)) {
                        Native.networkDisconnect();
                        state = 0;
                    }
                    break;
                case PUBLISHSTATUS:
                    // Code 0 means published; any other code ends the connection.
                    if (code == 0) {
                        state = 6;
                    } else {
                        Native.networkDisconnect();
                        state = 0;
                    }
                    break;
                case DISCONNECT:
                    state = 0;
                    break;
                case AUDIODATA:
                    // An observer's voice: 8 kHz samples, with the code as their timestamp.
                    short[] samples = (short[]) data;
                    Audio.play(samples, samples.length, Audio.SAMPLE_RATE_IN_HZ, code);
                    break;
                default:
                    break;
            }
        }
    }
}
