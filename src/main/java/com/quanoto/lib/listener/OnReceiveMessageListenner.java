package com.quanoto.lib.listener;

/**
 * Told by the chat callback that a chat message or sender card has been stored, so a shown chat
 * list can reload.
 */
public interface OnReceiveMessageListenner {
    void onReceiveMessage();
}
