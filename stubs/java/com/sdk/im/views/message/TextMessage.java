// Stand-in for the IM chat SDK's text message: {"msgType":"MESSAGE_STYLE_TEXT","messageContext":"..."}.
package com.sdk.im.views.message;

public class TextMessage extends BaseMessage {
    private String messageContext;

    public String getMessageContext() {
        return messageContext;
    }

    public void setMessageContext(String messageContext) {
        this.messageContext = messageContext;
    }
}
