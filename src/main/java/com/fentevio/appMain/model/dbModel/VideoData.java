/*
 * Holds one video record as a Realm database object that also fulfils the IResponseData contract
 * for id and modify-timestamp access. Every public getter and setter delegates to a matching
 * realmGet$ or realmSet$ accessor rather than touching fields directly. On an unmanaged instance
 * those accessors read and write the plain fields below. On an instance Realm manages, its proxy
 * subclass overrides them so values go to and from the database. The four *Safe getters wrap a
 * stored string in DbWorker.getOrEmpty each time they are called, and nothing in this class
 * persists their result.
 */
package com.fentevio.appMain.model.dbModel;

import com.fentevio.appMain.model.db.DbWorker;
import com.fentevio.appMain.model.db.IResponseData;

import io.realm.RealmObject;
import io.realm.VideoDataRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * The class must stay a RealmObject subclass with the fields and accessor pairs of
 * VideoDataRealmProxyInterface in step. A field added here needs both accessors and a public
 * getter/setter that routes through them, or managed instances will not see it.
 */
@SuppressWarnings("unused")
public class VideoData extends RealmObject implements IResponseData, VideoDataRealmProxyInterface {

    @Ignore
    private String weddingIdSafe;

    /**
     * Realm requires primary-key values to be unique within the table, so each stored record needs
     * its own id. The initialiser keeps the key non-null before setId is called.
     */
    @PrimaryKey
    private String id = "";

    /**
     * Both timestamps are stored as raw strings. This class neither parses nor compares them, so
     * any format rules are up to the code that sets and reads them.
     */
    private String modifyTS;
    private String localModifyTS;
    private String weddingId;
    private String videoSubject;
    @Ignore
    private String videoSubjectSafe;
    private String videoUrl;
    /**
     * These counters are persisted as strings, unlike viewsCount and countWatchers below. Callers
     * must parse them and handle a null value when no count was set.
     */
    private String likeCount;
    private String dislikeCount;
    private String banCount;
    private String commentsCount;
    private String screen1;
    private String screen2;
    private String screen3;
    private String lat;
    private String lng;
    private String chatId;
    private String reporterId;
    @Ignore
    private String reporterIdSafe;
    private String observeUrl;
    private String tags;
    @Ignore
    private String tagsSafe;

    /**
     * Primitive fields start at 0 on a new instance, so an unset time or count reads as zero
     * rather than as missing.
     */
    private long start;
    private long observerStartTs;
    private long duration;
    private long viewsCount;
    private long countWatchers;

    /**
     * Booleans default to false, so an unset flag cannot be told apart from an explicit false.
     */
    private boolean videoIsLive;
    private boolean recordUploaded;
    private boolean isPhotoMode;
    private boolean isBanned;
    private boolean isDisliked;
    private boolean isLiked;
    private boolean inBookmarks;
    private boolean videoIncognito;
    /**
     * The setter stores any int without a range check. A new instance reads 0.
     */
    private int permission;

    /**
     * Realm needs a public no-argument constructor to create instances and proxies, so removing
     * this would break loading records from the database.
     */
    public VideoData() {}

    /**
     * Going through realmGet$ rather than the field is what lets a managed proxy answer from the
     * database. Reading recordUploaded directly on a managed object would only see the unmanaged
     * field value.
     */
    public boolean isRecordUploaded() {
        return realmGet$recordUploaded();
    }

    public void setRecordUploaded(boolean recordUploaded) {
        realmSet$recordUploaded(recordUploaded);
    }

    /**
     * Part of the IResponseData contract, so code holding only that interface can stamp this
     * record without knowing its concrete type.
     */
    @Override
    public void setModifyTS(String modifyTimestamp) {
        realmSet$modifyTS(modifyTimestamp);
    }

    @Override
    public String getModifyTS() {
        return realmGet$modifyTS();
    }

    /**
     * On an unmanaged object this just replaces the field. Realm does not allow changing the
     * primary key of an object it already manages, so set the id before the object is copied into
     * the database.
     */
    @Override
    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setLocalModifyTS(String localModifyTS) {
        realmSet$localModifyTS(localModifyTS);
    }

    @Override
    public String getLocalModifyTS() {
        return realmGet$localModifyTS();
    }

    /**
     * No validation happens here, and every setter must run inside a Realm write transaction when
     * the object is managed.
     */
    public void setPermission(int permission) {
        realmSet$permission(permission);
    }

    public int getPermission() {
        return realmGet$permission();
    }

    public void setVideoIncognito(boolean videoIncognito) {
        realmSet$videoIncognito(videoIncognito);
    }

    public boolean getVideoIncognito() {
        return realmGet$videoIncognito();
    }

    public void setInBookmarks(boolean inBookmarks) {
        realmSet$inBookmarks(inBookmarks);
    }

    public boolean getInBookmarks() {
        return realmGet$inBookmarks();
    }

    public void setIsLiked(boolean isLiked) {
        realmSet$isLiked(isLiked);
    }

    public boolean getIsLiked() {
        return realmGet$isLiked();
    }

    public void setIsDisliked(boolean isDisliked) {
        realmSet$isDisliked(isDisliked);
    }

    public boolean getIsDisliked() {
        return realmGet$isDisliked();
    }

    public void setIsBanned(boolean isBanned) {
        realmSet$isBanned(isBanned);
    }

    public boolean getIsBanned() {
        return realmGet$isBanned();
    }

    public void setVideoSubject(String videoSubject) {
        realmSet$videoSubject(videoSubject);
    }

    public String getVideoSubjectSafe() {
        return DbWorker.getOrEmpty(getVideoSubject());
    }

    /**
     * The getter and setter map to the isPhotoMode field even though the setter is named
     * setPhotoMode.
     */
    public boolean isPhotoMode() {
        return realmGet$isPhotoMode();
    }

    public void setPhotoMode(boolean photoMode) {
        realmSet$isPhotoMode(photoMode);
    }

    public String getVideoSubject() {
        return realmGet$videoSubject();
    }

    public void setWeddingId(String weddingId) {
        realmSet$weddingId(weddingId);
    }

    public String getWeddingId() {
        return realmGet$weddingId();
    }

    /**
     * Derived on each call from weddingId through DbWorker.getOrEmpty. The ignored weddingIdSafe
     * field plays no part in the result.
     */
    public String getWeddingIdSafe() {
        return DbWorker.getOrEmpty(getWeddingId());
    }

    public void setVideoIsLive(boolean videoIsLive) {
        realmSet$videoIsLive(videoIsLive);
    }

    public boolean getVideoIsLive() {
        return realmGet$videoIsLive();
    }

    public void setLikeCount(String likeCount) {
        realmSet$likeCount(likeCount);
    }

    public String getLikeCount() {
        return realmGet$likeCount();
    }

    public void setDislikeCount(String dislikeCount) {
        realmSet$dislikeCount(dislikeCount);
    }

    public String getDislikeCount() {
        return realmGet$dislikeCount();
    }

    public void setVideoUrl(String videoUrl) {
        realmSet$videoUrl(videoUrl);
    }

    public String getVideoUrl() {
        return realmGet$videoUrl();
    }

    public void setBanCount(String banCount) {
        realmSet$banCount(banCount);
    }

    public String getBanCount() {
        return realmGet$banCount();
    }

    public void setCommentsCount(String commentsCount) {
        realmSet$commentsCount(commentsCount);
    }

    public String getCommentsCount() {
        return realmGet$commentsCount();
    }

    public void setScreen1(String screen1) {
        realmSet$screen1(screen1);
    }

    public String getScreen1() {
        return realmGet$screen1();
    }

    public void setScreen2(String screen2) {
        realmSet$screen2(screen2);
    }

    public String getScreen2() {
        return realmGet$screen2();
    }

    public void setScreen3(String screen3) {
        realmSet$screen3(screen3);
    }

    public String getScreen3() {
        return realmGet$screen3();
    }

    /**
     * Stored as a long with no unit conversion here. Callers must agree on what start measures.
     */
    public void setStart(long start) {
        realmSet$start(start);
    }

    public long getStart() {
        return realmGet$start();
    }

    /**
     * Coordinates are kept as strings, so callers parse them before any numeric use and must allow
     * for null.
     */
    public void setLat(String latitude) {
        realmSet$lat(latitude);
    }

    public String getLat() {
        return realmGet$lat();
    }

    public void setLng(String longitude) {
        realmSet$lng(longitude);
    }

    public String getLng() {
        return realmGet$lng();
    }

    public void setChatId(String chatId) {
        realmSet$chatId(chatId);
    }

    public String getChatId() {
        return realmGet$chatId();
    }

    public void setReporterId(String reporterId) {
        realmSet$reporterId(reporterId);
    }

    /**
     * Like the other Safe getters, this reads the persisted reporterId through realmGet$ and then
     * applies DbWorker.getOrEmpty. A managed object therefore gets the stored value.
     */
    public String getReporterIdSafe() {
        return DbWorker.getOrEmpty(getReporterId());
    }

    public String getReporterId() {
        return realmGet$reporterId();
    }

    public void setObserveUrl(String observeUrl) {
        realmSet$observeUrl(observeUrl);
    }

    public String getObserveUrl() {
        return realmGet$observeUrl();
    }

    public void setTags(String tags) {
        realmSet$tags(tags);
    }

    /**
     * Tags stay a single string in storage, and this getter only wraps that string. Any splitting
     * into separate tags happens elsewhere.
     */
    public String getTagsSafe() {
        return DbWorker.getOrEmpty(getTags());
    }

    public String getTags() {
        return realmGet$tags();
    }

    public void setObserverStartTs(long observerStartTs) {
        realmSet$observerStartTs(observerStartTs);
    }

    public long getObserverStartTs() {
        return realmGet$observerStartTs();
    }

    /**
     * Unlike likeCount and the other string counters, views and watcher counts are numeric longs
     * and need no parsing.
     */
    public void setViewsCount(long viewsCount) {
        realmSet$viewsCount(viewsCount);
    }

    public long getViewsCount() {
        return realmGet$viewsCount();
    }

    public void setCountWatchers(long countWatchers) {
        realmSet$countWatchers(countWatchers);
    }

    public long getCountWatchers() {
        return realmGet$countWatchers();
    }

    public void setDuration(long duration) {
        realmSet$duration(duration);
    }

    public long getDuration() {
        return realmGet$duration();
    }

    /**
     * The realmGet$ methods are the unmanaged fallback: each returns its field as is. A managed
     * proxy overrides every one of them, so these bodies only run for objects not yet in the
     * database.
     */
    @Override
    public String realmGet$banCount() {
        return banCount;
    }

    @Override
    public String realmGet$chatId() {
        return chatId;
    }

    @Override
    public String realmGet$commentsCount() {
        return commentsCount;
    }

    @Override
    public long realmGet$countWatchers() {
        return countWatchers;
    }

    @Override
    public String realmGet$dislikeCount() {
        return dislikeCount;
    }

    @Override
    public long realmGet$duration() {
        return duration;
    }

    /**
     * Returns the initial key value until setId or realmSet$id assigns another.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$inBookmarks() {
        return inBookmarks;
    }

    @Override
    public boolean realmGet$isBanned() {
        return isBanned;
    }

    @Override
    public boolean realmGet$isDisliked() {
        return isDisliked;
    }

    @Override
    public boolean realmGet$isLiked() {
        return isLiked;
    }

    @Override
    public boolean realmGet$isPhotoMode() {
        return isPhotoMode;
    }

    @Override
    public String realmGet$lat() {
        return lat;
    }

    @Override
    public String realmGet$likeCount() {
        return likeCount;
    }

    @Override
    public String realmGet$lng() {
        return lng;
    }

    @Override
    public String realmGet$localModifyTS() {
        return localModifyTS;
    }

    @Override
    public String realmGet$modifyTS() {
        return modifyTS;
    }

    @Override
    public String realmGet$observeUrl() {
        return observeUrl;
    }

    @Override
    public long realmGet$observerStartTs() {
        return observerStartTs;
    }

    /**
     * Returns the raw permission code with no mapping or range check.
     */
    @Override
    public int realmGet$permission() {
        return permission;
    }

    @Override
    public boolean realmGet$recordUploaded() {
        return recordUploaded;
    }

    @Override
    public String realmGet$reporterId() {
        return reporterId;
    }

    @Override
    public String realmGet$screen1() {
        return screen1;
    }

    @Override
    public String realmGet$screen2() {
        return screen2;
    }

    @Override
    public String realmGet$screen3() {
        return screen3;
    }

    @Override
    public long realmGet$start() {
        return start;
    }

    @Override
    public String realmGet$tags() {
        return tags;
    }

    @Override
    public boolean realmGet$videoIncognito() {
        return videoIncognito;
    }

    @Override
    public boolean realmGet$videoIsLive() {
        return videoIsLive;
    }

    @Override
    public String realmGet$videoSubject() {
        return videoSubject;
    }

    @Override
    public String realmGet$videoUrl() {
        return videoUrl;
    }

    @Override
    public long realmGet$viewsCount() {
        return viewsCount;
    }

    @Override
    public String realmGet$weddingId() {
        return weddingId;
    }

    /**
     * The realmSet$ methods store their argument unchecked, so String fields accept null and
     * numeric fields accept any value. Managed proxies replace these bodies with database writes.
     */
    @Override
    public void realmSet$banCount(String banCount) {
        this.banCount = banCount;
    }

    @Override
    public void realmSet$chatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public void realmSet$commentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public void realmSet$countWatchers(long countWatchers) {
        this.countWatchers = countWatchers;
    }

    @Override
    public void realmSet$dislikeCount(String dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    /**
     * Writing the key through this path on a managed object is subject to the same Realm
     * restriction on changing primary keys as setId.
     */
    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$inBookmarks(boolean inBookmarks) {
        this.inBookmarks = inBookmarks;
    }

    @Override
    public void realmSet$isBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }

    @Override
    public void realmSet$isDisliked(boolean isDisliked) {
        this.isDisliked = isDisliked;
    }

    @Override
    public void realmSet$isLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    @Override
    public void realmSet$isPhotoMode(boolean isPhotoMode) {
        this.isPhotoMode = isPhotoMode;
    }

    @Override
    public void realmSet$lat(String lat) {
        this.lat = lat;
    }

    @Override
    public void realmSet$likeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public void realmSet$lng(String lng) {
        this.lng = lng;
    }

    @Override
    public void realmSet$localModifyTS(String localModifyTS) {
        this.localModifyTS = localModifyTS;
    }

    @Override
    public void realmSet$modifyTS(String modifyTS) {
        this.modifyTS = modifyTS;
    }

    @Override
    public void realmSet$observeUrl(String observeUrl) {
        this.observeUrl = observeUrl;
    }

    @Override
    public void realmSet$observerStartTs(long observerStartTs) {
        this.observerStartTs = observerStartTs;
    }

    /**
     * Any int is accepted, including negatives. The stored value is what getPermission later
     * returns.
     */
    @Override
    public void realmSet$permission(int permission) {
        this.permission = permission;
    }

    @Override
    public void realmSet$recordUploaded(boolean recordUploaded) {
        this.recordUploaded = recordUploaded;
    }

    @Override
    public void realmSet$reporterId(String reporterId) {
        this.reporterId = reporterId;
    }

    @Override
    public void realmSet$screen1(String screen1) {
        this.screen1 = screen1;
    }

    @Override
    public void realmSet$screen2(String screen2) {
        this.screen2 = screen2;
    }

    @Override
    public void realmSet$screen3(String screen3) {
        this.screen3 = screen3;
    }

    @Override
    public void realmSet$start(long start) {
        this.start = start;
    }

    @Override
    public void realmSet$tags(String tags) {
        this.tags = tags;
    }

    @Override
    public void realmSet$videoIncognito(boolean videoIncognito) {
        this.videoIncognito = videoIncognito;
    }

    /**
     * This flag is stored like the other booleans; nothing here ties it to observeUrl or
     * observerStartTs.
     */
    @Override
    public void realmSet$videoIsLive(boolean videoIsLive) {
        this.videoIsLive = videoIsLive;
    }

    @Override
    public void realmSet$videoSubject(String videoSubject) {
        this.videoSubject = videoSubject;
    }

    @Override
    public void realmSet$videoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void realmSet$viewsCount(long viewsCount) {
        this.viewsCount = viewsCount;
    }

    /**
     * Last accessor of the proxy interface. A field added later needs a matching pair like this
     * one and a public wrapper above.
     */
    @Override
    public void realmSet$weddingId(String weddingId) {
        this.weddingId = weddingId;
    }

}
