/*
 * Realm-style getter and setter for one string id field.
 */
package io.realm;

public interface DeletedItemIdRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
}
