/*
 * Declares a getter and setter for each of the three stored fields, which the proxy implements and
 * its copy methods call through casts.
 */
package io.realm;

public interface RecordUnixtimeDataRealmProxyInterface {
    public long realmGet$savedUnixTimestamp();
    public void realmSet$savedUnixTimestamp(long value);
    public String realmGet$videoId();
    public void realmSet$videoId(String value);
    public long realmGet$savedMaxTimestamp();
    public void realmSet$savedMaxTimestamp(long value);
}
