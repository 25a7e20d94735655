/*
 * Carries an upload outcome code, with the message looked up from that code. The codes cover
 * finished outcomes such as VIDEO_UPLOADED and ALL_FILES_PROCESSED as well as failures. Because it
 * extends Throwable directly, it is a checked type.
 */
package com.fentevio.appMain.uploader;

import java.util.HashMap;
import java.util.Map;

public class UploaderException extends Throwable {

    static final int VIDEO_UPLOADED = 1;
    static final int UNKNOWN_EXCEPTION = 2;
    static final int UPLOADER_STOPPED = 3;
    static final int VIDEO_DATA_CORRUPTED = 4;
    static final int ALL_FILES_PROCESSED = 5;

    /**
     * A code missing from this map gives a null message.
     */
    static final Map<Integer, String> messageMap = new HashMap<Integer, String>() {{
        put(VIDEO_UPLOADED, "VIDEO UPLOADED");
        put(UNKNOWN_EXCEPTION, "UNKNOWN EXCEPTION");
        put(UPLOADER_STOPPED, "UPLOADER STOPPED");
        put(VIDEO_DATA_CORRUPTED, "VIDEO DATA CORRUPTED");
        put(ALL_FILES_PROCESSED, "ALL FILES PROCESSED");
    }};

    String detailMessage;
    public int code;

    UploaderException(int code) {
        super(messageMap.get(code));
        this.code = code;
    }
    UploaderException(int code, Throwable cause) {
        super(messageMap.get(code), cause);
        this.code = code;
    }
    UploaderException(int code, String detailMessage) {
        // The detail text becomes the message of a new cause, so it is read back through
        // getCause().getMessage().
        super(messageMap.get(code), new Throwable(detailMessage));
        this.code = code;
    }
}
