// Stand-in for the IM chat SDK's message row, kept in the SDK's local store (ORMLite, see
// views.utils.DatabaseHelper). The body is JSON (see views.message); its text is kept beside it
// for display and search.
package com.sdk.im.views.entity;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sdk.im.views.message.ConfirmCardMessage;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.TextMessage;

import java.io.Serializable;

@DatabaseTable(tableName = "im_message")
public class MessageEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(id = true)
    private String messageUUID;
    @DatabaseField(index = true)
    private String chatUuid;
    /** The IM id of the user whose store holds this message. */
    @DatabaseField(index = true)
    private String userId;
    @DatabaseField
    private String senderUUID;
    @DatabaseField
    private String receiverUUID;
    @DatabaseField
    private MessageType type;
    @DatabaseField
    private String jsonMessage;
    @DatabaseField
    private String text;
    @DatabaseField
    private long timestamp;

    MessageEntity() {
    }

    public MessageEntity(String messageUUID, String chatUuid, String userId, String senderUUID,
                         String receiverUUID, MessageType type, String jsonMessage, long timestamp) {
        this.messageUUID = messageUUID;
        this.chatUuid = chatUuid;
        this.userId = userId;
        this.senderUUID = senderUUID;
        this.receiverUUID = receiverUUID;
        this.type = type;
        this.jsonMessage = jsonMessage;
        this.timestamp = timestamp;
        if (type == MessageType.MESSAGE_STYLE_TEXT) {
            text = JSON.parseObject(jsonMessage, TextMessage.class).getMessageContext();
        } else {
            ConfirmCardMessage card = JSON.parseObject(jsonMessage, ConfirmCardMessage.class);
            text = card.getStateDesc() != null ? card.getStateDesc() : card.getMsgType();
        }
    }

    public String getMessageUUID() {
        return messageUUID;
    }

    public String getChatUuid() {
        return chatUuid;
    }

    public String getSenderUUID() {
        return senderUUID;
    }

    public String getReceiverUUID() {
        return receiverUUID;
    }

    public MessageType getType() {
        return type;
    }

    public String getJsonMessage() {
        return jsonMessage;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
