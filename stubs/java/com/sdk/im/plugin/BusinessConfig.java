// Stand-in for the IM chat SDK's business config: who chats with whom in which conversation, plus
// the app's own tag. It travels to the chat screen as the intent extra "businessConfig".
package com.sdk.im.plugin;

import java.io.Serializable;

public class BusinessConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private String senderUUID;
    private String receiverUUID;
    private String chatUuid;
    private Serializable tag;

    public String getSenderUUID() {
        return senderUUID;
    }

    public void setSenderUUID(String senderUUID) {
        this.senderUUID = senderUUID;
    }

    public String getReceiverUUID() {
        return receiverUUID;
    }

    public void setReceiverUUID(String receiverUUID) {
        this.receiverUUID = receiverUUID;
    }

    public String getChatUuid() {
        return chatUuid;
    }

    public void setChatUuid(String chatUuid) {
        this.chatUuid = chatUuid;
    }

    public Serializable getTag() {
        return tag;
    }

    public void setTag(Serializable tag) {
        this.tag = tag;
    }
}
