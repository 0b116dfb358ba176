package com.quanoto.lib.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.util.JsonParserUtil;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.BaseMessage;
import com.sdk.im.views.message.ConfirmCardMessage;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.TextMessage;
import com.vido.service.BusinessManager;

import java.util.List;

/**
 * Reads and writes the chat data the app shows: the other party's card (MF2 JSON: senderName,
 * senderHeaderURL, senderMobile, sendTime, roleType) kept as a conversation's extContent, and the
 * preview text of a message.
 */
public class ChatDataHelper {

    /**
     * The card of the conversation, or null when it has none.
     */
    public static JsonFieldMF2 parseExtContent(ChatSessionEntity session) {
        if (session.getExtContent() == null) {
            return null;
        }
        return (JsonFieldMF2) JsonParserUtil.getJson(session.getExtContent(), JsonFieldMF2.class);
    }

    /**
     * Text for a text message, the state for a confirm card (its type when it has none), otherwise
     * the message type.
     */
    public static String getMessageContent(MessageEntity entity) {
        String json = entity.getJsonMessage();
        if (entity.getType() == MessageType.MESSAGE_STYLE_TEXT) {
            return JSON.parseObject(json, TextMessage.class).getMessageContext();
        }
        if (entity.getType() == MessageType.MESSAGE_STYLE_CONFIRM) {
            ConfirmCardMessage card = JSON.parseObject(json, ConfirmCardMessage.class);
            if (card.getStateDesc() != null) {
                return card.getStateDesc();
            }
        }
        return JSON.parseObject(json, BaseMessage.class).getMsgType();
    }

    /**
     * Creates or updates the conversation chatUuid from the sender's card: the sender becomes the
     * other party, the card its extContent (with sendTime filled in when missing) and its roleType
     * the conversation's; the preview is the latest stored message, and the conversation is unread.
     */
    public static void saveReceiverMF2Message(String chatUuid, String senderId, String receiveId, String jsonStr) {
        BusinessManager manager = BusinessManager.getInst();
        ChatSessionEntity session = manager.getSingleChatSession(chatUuid);
        if (session == null) {
            session = new ChatSessionEntity();
            session.setChatUuid(chatUuid);
        }
        JSONObject card = JSON.parseObject(jsonStr);
        String sendTime = card.getString("sendTime");
        if (sendTime == null) {
            sendTime = String.valueOf(System.currentTimeMillis());
        }
        card.put("sendTime", sendTime);
        session.setUserId(receiveId);
        session.setReceiverUUID(senderId);
        session.setRoleType(card.getString("roleType"));
        session.setExtContent(card.toJSONString());
        session.setSendTime(sendTime);
        List<MessageEntity> messages = manager.getMessages(chatUuid);
        if (!messages.isEmpty()) {
            session.setMessageContent(getMessageContent(messages.get(messages.size() - 1)));
        }
        session.setReaded(false);
        manager.saveChatSession(session);
    }
}
