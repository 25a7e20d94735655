/*
 * Realm model for one chat message, keyed by messageId. The separate id field is what
 * IResponseData's getId and setId expose, so the id and the primary key are different values. It
 * also holds the text, the author, both timestamps and an isEmpty flag.
 */
package com.fentevio.appMain.model.dbModel;

import com.fentevio.appMain.model.db.IResponseData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatData extends RealmObject implements IResponseData {

    @PrimaryKey
    private String messageId;

    /**
     * This id is not the primary key, so several stored messages may share it.
     */
    private String id;

    private String message;

    private String authorName;
    private String authorId;

    private String modifyTS;
    private String localModifyTS;

    /**
     * The flag is stored exactly as given; nothing in this class derives it from message.
     */
    private boolean isEmpty;

    /**
     * Only id is defaulted to an empty string; messageId stays null until setMessageId is called.
     */
    public ChatData() {
        id = "";
    }

    @Override
    public void setModifyTS(String modifyTS) {
        this.modifyTS = modifyTS;
    }

    @Override
    public String getModifyTS() {
        return modifyTS;
    }

    @Override
    public void setLocalModifyTS(String localModifyTS) { this.localModifyTS = localModifyTS; }

    @Override
    public String getLocalModifyTS() {
        return localModifyTS;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() { return id; }

    public String getMessageId() {
        return messageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setAuthorName(String authorName) { this.authorName = authorName; }

    public String getAuthorName() { return authorName; }

    public void setAuthorId(String authorId) { this.authorId = authorId; }

    public String getAuthorId() { return authorId; }

    public void setIsEmpty(boolean isEmpty) { this.isEmpty = isEmpty; }

    public boolean getIsEmpty() { return isEmpty; }
}
