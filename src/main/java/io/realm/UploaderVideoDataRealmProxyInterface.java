/*
 * Declares realmGet$ and realmSet$ accessor pairs for the UploaderVideoData fields, so code can
 * read and write them by casting an object to this interface.
 */
package io.realm;

public interface UploaderVideoDataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$startTs();
    public void realmSet$startTs(String value);
    public String realmGet$closeTs();
    public void realmSet$closeTs(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    /**
     * lon and lat are primitive doubles, so neither can carry null.
     */
    public double realmGet$lon();
    public void realmSet$lon(double value);
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$reporterToken();
    public void realmSet$reporterToken(String value);
    public int realmGet$ts();
    public void realmSet$ts(int value);
    public int realmGet$recordLength();
    public void realmSet$recordLength(int value);
    public boolean realmGet$isReanimate();
    public void realmSet$isReanimate(boolean value);
    public int realmGet$reanimateStoredLengthOnBackend();
    public void realmSet$reanimateStoredLengthOnBackend(int value);
    /**
     * Unlike the primitive int and boolean accessors around it, this flag is a boxed Boolean, so
     * its getter can return null and its setter can accept null.
     */
    public Boolean realmGet$isNeedToStoreReanimateLengthFromBackend();
    public void realmSet$isNeedToStoreReanimateLengthFromBackend(Boolean value);
    public int realmGet$currentUploadPosition();
    public void realmSet$currentUploadPosition(int value);
}
