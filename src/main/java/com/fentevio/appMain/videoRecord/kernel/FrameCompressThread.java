package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.application.MainApplication;

import java.util.List;

/**
 * Encodes the frames Call.Frame2Process queues: each frame goes to Call.ProcessVideoFrame, and
 * its buffer then goes back to the camera. StartRecord makes a new queue and starts one thread
 * for it.
 */
class FrameCompressThread extends Thread {
    private static final String FRAME_COMPRESS_THREAD = "frame_compress_thread";
    /**
     * Frame2Process notifies on each new frame; the timeout only lets the loop see a stop.
     */
    private static final int WAIT_FOR_FRAME_MS = 100;

    private final Call call = MainApplication.call();
    /**
     * The queue current when this thread was made.
     */
    private final List<VideoFrame> queue = call.compressQueue;

    @Override
    public void run() {
        Thread.currentThread().setName(FRAME_COMPRESS_THREAD);
        // The loop ends when recording stops or a newer StartRecord has replaced the queue, whose
        // own thread takes over.
        while (call.recordState != Call.STOP && call.compressQueue == queue) {
            VideoFrame frame = null;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    try {
                        queue.wait(WAIT_FOR_FRAME_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                if (!queue.isEmpty()) {
                    frame = queue.remove(0);
                }
            }
            if (frame != null) {
                call.ProcessVideoFrame(frame);
                CameraView.returnBufferToDevice(frame.data);
            }
        }
        // Frames still waiting are not encoded, but their buffers belong to the camera.
        synchronized (queue) {
            for (VideoFrame frame : queue) {
                CameraView.returnBufferToDevice(frame.data);
            }
            queue.clear();
        }
    }
}
