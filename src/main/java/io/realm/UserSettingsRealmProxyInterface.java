/*
 * Declares accessor pairs for a UserSettings id string and one boolean flag.
 */
package io.realm;

public interface UserSettingsRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public boolean realmGet$isExtendedMode();
    public void realmSet$isExtendedMode(boolean value);
}
