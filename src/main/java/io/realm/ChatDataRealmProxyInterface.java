/*
 * Realm-style getter and setter pairs for eight fields. Seven are strings: id, message,
 * authorName, authorId, messageId, modifyTS and localModifyTS. The eighth, isEmpty, is a primitive
 * boolean and so has no null state.
 */
package io.realm;

public interface ChatDataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public boolean realmGet$isEmpty();
    public void realmSet$isEmpty(boolean value);
    public String realmGet$authorName();
    public void realmSet$authorName(String value);
    public String realmGet$authorId();
    public void realmSet$authorId(String value);
    public String realmGet$messageId();
    public void realmSet$messageId(String value);
    public String realmGet$modifyTS();
    public void realmSet$modifyTS(String value);
    public String realmGet$localModifyTS();
    public void realmSet$localModifyTS(String value);
}
