/*
 * Declares the get and set accessor pairs for the three SavedRequestData fields, which
 * SavedRequestDataRealmProxy implements over its table row.
 */
package io.realm;

public interface SavedRequestDataRealmProxyInterface {
    public String realmGet$reqName();
    public void realmSet$reqName(String value);
    public String realmGet$savedRequest();
    public void realmSet$savedRequest(String value);
    public long realmGet$localModifyTS();
    public void realmSet$localModifyTS(long value);
}
