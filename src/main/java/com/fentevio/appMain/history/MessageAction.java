/*
 * Mutable state behind one history row. It holds the text to show, the item and user names, the
 * click key, the role with its permissions, follow flags, and request or wedding ids. Most setters
 * return this, so callers such as processHistoryWrappers can chain them.
 */
package com.fentevio.appMain.history;

public class MessageAction {
    private int serverType;
    private Long messageId;
    private String message;
    private String itemName;
    private String ourUserName;
    private String userId;
    private String key;
    private HistoryRoles infoRoles;
    private boolean isFollowed = false;
    private boolean isFollower;
    /**
     * Defaults to an empty string, so rows whose role never sets a menu name get empty text rather
     * than null.
     */
    private String contextMenuName = "";
    private String fullname;
    private String followRequestId;
    private String weddingId;

    /**
     * Package-private, so only code in the history package can create instances.
     */
    MessageAction() {
    }

    public MessageAction setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageAction setIsFollowedByMe(boolean isFollowed) {
        this.isFollowed = isFollowed;
        return this;
    }

    public boolean getIsFollowedByMe() {
        return isFollowed;
    }

    public MessageAction setIsFollower(boolean isFollower) {
        this.isFollower = isFollower;
        return this;
    }

    public boolean getIsFollower() {
        return isFollower;
    }

    /**
     * тип для сервера
     */
    public MessageAction setActionType(int serverType) {
        // HistoryFollowers sets 2 here for a pending follow request; otherwise the int field stays
        // 0.
        this.serverType = serverType;
        return this;
    }

    /**
     * Returns the same field as getKey; both read the key set by setKeyForClickAction.
     */
    public String getKeyForClickAction() {
        return key;
    }

    public int getServerType() {
        return serverType;
    }

    public Long getMessageId() {
        return messageId;
    }

    /**
     * HistoryFollowers passes the stored full name with a trailing space appended.
     */
    public MessageAction setOurUserName(String ourUserName) {
        this.ourUserName = ourUserName;
        return this;
    }

    public String getOurUserName() {
        return ourUserName;
    }

    public MessageAction setInfoRoles(HistoryRoles infoRoles) {
        this.infoRoles = infoRoles;
        return this;
    }

    public MessageAction setContextMenuName(String contextMenuName) {
        this.contextMenuName = contextMenuName;
        return this;
    }

    public MessageAction setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public MessageAction setKeyForClickAction(String key) {
        this.key = key;
        return this;
    }

    public MessageAction setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public MessageAction setWeddingId(String weddingId) {
        this.weddingId = weddingId;
        return this;
    }

    public String getWeddingId() {
        return weddingId;
    }

    public String getMessage() {
        return message;
    }

    public String getItemName() {
        return itemName;
    }

    public String getKey() {
        return key;
    }

    public String getUserId() {
        return userId;
    }

    public HistoryRoles getInfoRoles() {
        return infoRoles;
    }

    public String getContextMenuName() {
        return contextMenuName;
    }

    protected void onMenuClick(int i) {

    }

    /**
     * Unlike most setters this returns nothing, so it cannot be chained.
     */
    public void setFullName(String fullName) {
        this.fullname = fullName;
    }

    public String getFullName() {
        return fullname;
    }

    /**
     * Holds the follow request id that HistoryFollowers copies from the item data for status 3.
     */
    public MessageAction setFollowRequestIdNewApi(String followRequestId) {
        this.followRequestId = followRequestId;
        return this;
    }

    public String getFollowRequestIdNewApi() {
        return followRequestId;
    }
}
