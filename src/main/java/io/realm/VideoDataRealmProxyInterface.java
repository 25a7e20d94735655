/*
 * Declares a realmGet$/realmSet$ pair for each field of the video model, the same accessor form
 * the columnNeedUpdate proxy uses, so code can read and write these fields through a cast to this
 * interface. Most fields are Strings; start, duration, countWatchers, observerStartTs and
 * viewsCount are long, permission is int, and the remaining flags are boolean.
 */
package io.realm;

public interface VideoDataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$videoSubject();
    public void realmSet$videoSubject(String value);
    public String realmGet$videoUrl();
    public void realmSet$videoUrl(String value);
    public String realmGet$screen1();
    public void realmSet$screen1(String value);
    public String realmGet$screen2();
    public void realmSet$screen2(String value);
    public String realmGet$screen3();
    public void realmSet$screen3(String value);
    public String realmGet$observeUrl();
    public void realmSet$observeUrl(String value);
    public String realmGet$tags();
    public void realmSet$tags(String value);
    /**
     * start and duration share the long type, so any arithmetic between them needs no conversion.
     */
    public long realmGet$start();
    public void realmSet$start(long value);
    public long realmGet$duration();
    public void realmSet$duration(long value);
    public long realmGet$countWatchers();
    public void realmSet$countWatchers(long value);
    public int realmGet$permission();
    public void realmSet$permission(int value);
    public long realmGet$observerStartTs();
    public void realmSet$observerStartTs(long value);
    public boolean realmGet$videoIsLive();
    public void realmSet$videoIsLive(boolean value);
    /**
     * likeCount, dislikeCount, commentsCount and banCount are Strings while countWatchers and
     * viewsCount are long, so callers have to convert the String counts before doing any
     * arithmetic with them.
     */
    public String realmGet$likeCount();
    public void realmSet$likeCount(String value);
    public String realmGet$dislikeCount();
    public void realmSet$dislikeCount(String value);
    public String realmGet$commentsCount();
    public void realmSet$commentsCount(String value);
    public long realmGet$viewsCount();
    public void realmSet$viewsCount(long value);
    public String realmGet$banCount();
    public void realmSet$banCount(String value);
    /**
     * localModifyTS and modifyTS are Strings, unlike observerStartTs which is a long, so comparing
     * them with it requires conversion.
     */
    public String realmGet$localModifyTS();
    public void realmSet$localModifyTS(String value);
    public String realmGet$modifyTS();
    public void realmSet$modifyTS(String value);
    public String realmGet$weddingId();
    public void realmSet$weddingId(String value);
    public String realmGet$chatId();
    public void realmSet$chatId(String value);
    public boolean realmGet$inBookmarks();
    public void realmSet$inBookmarks(boolean value);
    public boolean realmGet$isLiked();
    public void realmSet$isLiked(boolean value);
    public boolean realmGet$isDisliked();
    public void realmSet$isDisliked(boolean value);
    public boolean realmGet$isBanned();
    public void realmSet$isBanned(boolean value);
    public boolean realmGet$recordUploaded();
    public void realmSet$recordUploaded(boolean value);
    public boolean realmGet$isPhotoMode();
    public void realmSet$isPhotoMode(boolean value);
    public boolean realmGet$videoIncognito();
    public void realmSet$videoIncognito(boolean value);
    public String realmGet$reporterId();
    public void realmSet$reporterId(String value);
    /**
     * lng and lat are held as Strings, so any numeric use requires parsing first.
     */
    public String realmGet$lng();
    public void realmSet$lng(String value);
    public String realmGet$lat();
    public void realmSet$lat(String value);
}
