/*
 * Declares a getter and setter per stored field, letting the static helpers treat proxies and
 * plain model objects alike.
 */
package io.realm;

public interface ReanimateBackendDataRealmProxyInterface {
    public String realmGet$videoId();
    public void realmSet$videoId(String value);
    public long realmGet$savedMaxTimestamp();
    public void realmSet$savedMaxTimestamp(long value);
}
