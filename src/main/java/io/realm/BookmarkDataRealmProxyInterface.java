/*
 * Realm-style getter and setter pairs for five string fields: id, videoId, userId, modifyTS and
 * localModifyTS. Each field is read and written on its own.
 */
package io.realm;

public interface BookmarkDataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$videoId();
    public void realmSet$videoId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$modifyTS();
    public void realmSet$modifyTS(String value);
    public String realmGet$localModifyTS();
    public void realmSet$localModifyTS(String value);
}
