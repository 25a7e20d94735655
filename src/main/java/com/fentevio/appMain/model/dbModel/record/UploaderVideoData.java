/*
 * Realm-stored upload record for one recorded video, keyed by id, carrying owner, reporter token,
 * title, location, timestamps and the reanimate flags. checkIfValidParams gates use of the record
 * on a non-empty userId, and getRequestParams turns the same fields into a string map of request
 * parameters. toString gives a log-friendly line that masks the token.
 */
package com.fentevio.appMain.model.dbModel.record;

import android.util.Log;

import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.utils.StringUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;
import java.util.Map;

public class UploaderVideoData extends RealmObject {

    /**
     * Primary key: Realm allows only one stored object per id, and the empty default keeps it
     * non-null before setId runs.
     */
    @PrimaryKey
    private String id = "";

    private String userId;
    private String reporterToken;
    private String title;

    private double lat;
    private double lon;
    private int recordLength;
    private int ts;
    private String closeTs;
    private String startTs;
    /**
     * Boxed Boolean, so the setter can store null, unlike the primitive isReanimate below.
     */
    private Boolean isNeedToStoreReanimateLengthFromBackend = false;
    private boolean isReanimate;
    private int reanimateStoredLengthOnBackend;

    /**
     * Public and read or written only through the realmGet$ and realmSet$ pair below, not through
     * ordinary getters.
     */
    public int currentUploadPosition;

    public static String VIDEO_ID = "videoId";


    public int getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }

    public String getReporterToken() {
        return reporterToken;
    }

    public void setReporterToken(String reporterToken) {
        this.reporterToken = reporterToken;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    /**
     * Each read and each write of this flag is logged at info level, so calls show up in the log
     * trail.
     */
    public Boolean isNeedToStoreReanimateLengthFromBackend() {
        Log.i(getClass().getName(), "isNeedToStoreReanimateLengthFromBackend: " + isNeedToStoreReanimateLengthFromBackend);
        return isNeedToStoreReanimateLengthFromBackend;
    }

    public void setNeedToStoreReanimateLengthFromBackend(Boolean value) {
        Log.i(getClass().getName(), "setNeedToStoreReanimateLengthFromBackend: " + value);
        this.isNeedToStoreReanimateLengthFromBackend = value;
    }

    public int getReanimateStoredLengthOnBackend() {
        return reanimateStoredLengthOnBackend;
    }

    public void setReanimateStoredLengthOnBackend(int value) {
        this.reanimateStoredLengthOnBackend = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCloseTs() {
        return closeTs;
    }

    public void setCloseTs(String closeTs) {
        this.closeTs = closeTs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTs() {
        return startTs;
    }

    public void setStartTs(String startTs) {
        this.startTs = startTs;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    /**
     * The Uploader reads and writes the upload position through this Realm-style accessor pair.
     */
    public int realmGet$currentUploadPosition() {
        return currentUploadPosition;
    }

    public void realmSet$currentUploadPosition(int value) {
        this.currentUploadPosition = value;
    }

    public boolean isReanimate() {

        return isReanimate;
    }

    public void setReanimate(boolean reanimate) {
        isReanimate = reanimate;
    }

    /**
     * Only userId is checked. An empty userId logs the whole record through toString, with the
     * token masked, and returns false. Any other record returns true.
     */
    public boolean checkIfValidParams() {

        boolean isValid = true;

        if (StringUtils.isEmpty(getUserId())) {
            Logger.i(getClass().getName(), "PARAMS IS NOT SUFFICIENT FOR UPLOAD: " + this, true);
            return false;
        }

        return isValid;
    }

    @Override
    public String toString() {
        // The reporter token never appears in the output. A non-null token prints as *** and a
        // null one as null.
        return "UploaderVideoData{" +
                ", videoId='" + getId() + '\'' +
                ", userId='" + getUserId() + '\'' +
                ", reporterToken='" + (getReporterToken() != null ? "***" : null) + '\'' +
                ", needToStoreReanimateLengthOnBackend='" + isNeedToStoreReanimateLengthFromBackend + '\'' +
                ", isReanimate='" + isReanimate() + '\'' +
                ", recordLenght='" + getRecordLength() + '\'' +
                '}';
    }

    /**
     * Builds a new map on each call, with fixed mode=record and target=r plus id, userId and
     * token. HashMap accepts null values, so a missing userId or token goes in as a null entry
     * rather than being left out.
     */
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();

        params.put("mode", "record");
        params.put("target", "r");
        params.put("video_id", getId());
        params.put("user_id", getUserId());
        params.put("reporter_token", getReporterToken());

        return params;
    }
}
