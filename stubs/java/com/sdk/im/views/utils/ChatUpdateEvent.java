// Stand-in for the IM chat SDK's event that hands a sent or received message to the open chat screen.
package com.sdk.im.views.utils;

import com.sdk.im.views.entity.MessageEntity;

public class ChatUpdateEvent {
    public MessageEntity entity;

    public ChatUpdateEvent(MessageEntity entity) {
        this.entity = entity;
    }
}
