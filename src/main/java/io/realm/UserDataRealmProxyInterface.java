/*
 * Declares realmGet$ and realmSet$ accessor pairs for the UserData fields, so code can read and
 * write each field through a cast to this interface. Most values are Strings; flags are primitive
 * booleans and counters are int or long. Primitive-typed accessors cannot carry null, while the
 * String ones can.
 */
package io.realm;

public interface UserDataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$fullname();
    public void realmSet$fullname(String value);
    public String realmGet$birthday();
    public void realmSet$birthday(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$gender();
    public void realmSet$gender(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public String realmGet$region();
    public void realmSet$region(String value);
    public String realmGet$raiting();
    public void realmSet$raiting(String value);
    public String realmGet$generalPhoto();
    public void realmSet$generalPhoto(String value);
    public String realmGet$bigPhoto();
    public void realmSet$bigPhoto(String value);
    /**
     * lat and lng are Strings here, unlike the double coordinates elsewhere in this package, so
     * any numeric use needs parsing and a null check.
     */
    public String realmGet$lat();
    public void realmSet$lat(String value);
    public String realmGet$lng();
    public void realmSet$lng(String value);
    public boolean realmGet$isOffline();
    public void realmSet$isOffline(boolean value);
    public int realmGet$userType();
    public void realmSet$userType(int value);
    public int realmGet$botMode();
    public void realmSet$botMode(int value);
    public String realmGet$weddingId();
    public void realmSet$weddingId(String value);
    public String realmGet$spouseId();
    public void realmSet$spouseId(String value);
    /**
     * Both timestamps are Strings here, whereas SavedRequestData keeps its localModifyTS as a
     * primitive long.
     */
    public String realmGet$localModifyTS();
    public void realmSet$localModifyTS(String value);
    public String realmGet$modifyTS();
    public void realmSet$modifyTS(String value);
    /**
     * The rating is a long while the rank beside it is a String.
     */
    public long realmGet$citydoomRating();
    public void realmSet$citydoomRating(long value);
    public String realmGet$citydoomRank();
    public void realmSet$citydoomRank(String value);
    public boolean realmGet$videoreg();
    public void realmSet$videoreg(boolean value);
    /**
     * videoPermissions and remainingSec are plain ints, so an unset value reads as 0 rather than
     * null.
     */
    public int realmGet$videoPermissions();
    public void realmSet$videoPermissions(int value);
    public boolean realmGet$gpsIncognito();
    public void realmSet$gpsIncognito(boolean value);
    public boolean realmGet$isFriend();
    public void realmSet$isFriend(boolean value);
    public boolean realmGet$isFollower();
    public void realmSet$isFollower(boolean value);
    public boolean realmGet$followApprove();
    public void realmSet$followApprove(boolean value);
    public int realmGet$remainingSec();
    public void realmSet$remainingSec(int value);
    public String realmGet$subscriptionName();
    public void realmSet$subscriptionName(String value);
    public String realmGet$like();
    public void realmSet$like(String value);
    public String realmGet$dislike();
    public void realmSet$dislike(String value);
    /**
     * The three counts are longs, so an unset count reads as 0.
     */
    public long realmGet$friendCount();
    public void realmSet$friendCount(long value);
    public long realmGet$followCount();
    public void realmSet$followCount(long value);
    public long realmGet$videoCount();
    public void realmSet$videoCount(long value);
    public boolean realmGet$isDeleted();
    public void realmSet$isDeleted(boolean value);
    public String realmGet$ban();
    public void realmSet$ban(String value);
    public String realmGet$language();
    public void realmSet$language(String value);
    /**
     * A second language field held separately from language, each as a nullable String.
     */
    public String realmGet$language2();
    public void realmSet$language2(String value);
    public String realmGet$appName();
    public void realmSet$appName(String value);
    public boolean realmGet$userBindFacebook();
    public void realmSet$userBindFacebook(boolean value);
    public boolean realmGet$userBindTwitter();
    public void realmSet$userBindTwitter(boolean value);
    public String realmGet$userStatus();
    public void realmSet$userStatus(String value);
}
