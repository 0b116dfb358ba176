// Stand-in for the IM chat SDK's conversation row, kept in the SDK's local store (ORMLite, see
// views.utils.DatabaseHelper). extContent is the other party's card as JSON (senderName,
// senderHeaderURL, senderMobile, sendTime, roleType).
package com.sdk.im.views.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_session")
public class ChatSessionEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(id = true)
    private String chatUuid;
    /** The IM id of the user whose list holds this conversation. */
    @DatabaseField(index = true)
    private String userId;
    /** The other party's IM id. */
    @DatabaseField
    private String receiverUUID;
    @DatabaseField
    private String roleType;
    @DatabaseField
    private String extContent;
    @DatabaseField
    private String messageContent;
    /** Epoch millis as digits; the list is ordered by it, newest first. */
    @DatabaseField
    private String sendTime;
    @DatabaseField
    private boolean readed;

    public String getChatUuid() {
        return chatUuid;
    }

    public void setChatUuid(String chatUuid) {
        this.chatUuid = chatUuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReceiverUUID() {
        return receiverUUID;
    }

    public void setReceiverUUID(String receiverUUID) {
        this.receiverUUID = receiverUUID;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getExtContent() {
        return extContent;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}
