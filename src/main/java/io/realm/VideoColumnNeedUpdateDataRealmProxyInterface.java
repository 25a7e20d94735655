/*
 * Getter and setter for columnNeedUpdate, used through casts by the proxy's static helpers.
 */
package io.realm;

public interface VideoColumnNeedUpdateDataRealmProxyInterface {
    public String realmGet$columnNeedUpdate();
    public void realmSet$columnNeedUpdate(String value);
}
