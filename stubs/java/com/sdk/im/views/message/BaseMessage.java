// Stand-in for the IM chat SDK's message body, kept as JSON in MessageEntity.getJsonMessage()
// (parsed with fastjson): {"msgType":"<MessageType name>", ...}.
package com.sdk.im.views.message;

public class BaseMessage {
    private String msgType;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
