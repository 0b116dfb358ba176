package com.quanoto.lib.chat;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.util.Constants;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.vido.service.BusinessManager;

import java.io.Serializable;

/**
 * Opens the chat screen. init keeps who chats, from which screen, about which house and with which
 * callback; chatWithProjectManager or chatFromList then fills the config and its ChatCallBackTag
 * and starts the screen with the config as the extra "businessConfig".
 */
public class ChatBusinessHelper {
    private static ChatBusinessHelper sInstance;
    private Activity mActivity;
    private Class<?> mChatActivityClass;
    private UserInfo mUserInfo;
    private BusinessConfig mBusinessConfig;
    private Serializable mHouseInfo;
    private Constants.HouseType mHouseType;

    public static synchronized ChatBusinessHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ChatBusinessHelper();
        }
        return sInstance;
    }

    /**
     * houseInfo is null when the chat is not about a house (the chat list).
     */
    public void init(String appName, Activity activity, Class<?> chatActivityClass, UserInfo userInfo,
                     OnChatCallback callback, BusinessConfig businessConfig, Serializable houseInfo,
                     Constants.HouseType houseType) {
        mActivity = activity;
        mChatActivityClass = chatActivityClass;
        mUserInfo = userInfo;
        mBusinessConfig = businessConfig;
        mHouseInfo = houseInfo;
        mHouseType = houseType;
        BusinessManager.getInst().init(activity);
        BusinessManager.getInst().setCallback(callback);
    }

    /**
     * One conversation per agent and project manager (chat id "userId-projectManagerId"). The first
     * time, the conversation is created with the manager's card, so that sending can update it.
     */
    public void chatWithProjectManager(ProjectManagerInfo projectManager) {
        String receiverId = projectManager.getProjectManagerId();
        String chatUuid = mUserInfo.getUserId() + "-" + receiverId;
        String roleType = String.valueOf(Constants.RoleType.PROJECT_MANAGER.getRoleCode());
        BusinessManager manager = BusinessManager.getInst();
        if (manager.getSingleChatSession(chatUuid) == null) {
            String now = String.valueOf(System.currentTimeMillis());
            JSONObject card = new JSONObject();
            card.put("senderName", projectManager.getProjectManagerName());
            card.put("senderMobile", projectManager.getMobile());
            card.put("senderHeaderURL", "");
            card.put("sendTime", now);
            card.put("roleType", roleType);
            ChatSessionEntity session = new ChatSessionEntity();
            session.setChatUuid(chatUuid);
            session.setUserId(mUserInfo.getUserId());
            session.setReceiverUUID(receiverId);
            session.setRoleType(roleType);
            session.setExtContent(card.toJSONString());
            session.setSendTime(now);
            session.setReaded(true);
            manager.saveChatSession(session);
        }
        ChatCallBackTag tag = new ChatCallBackTag();
        tag.setRoleType(Constants.RoleType.PROJECT_MANAGER);
        tag.setName(projectManager.getProjectManagerName());
        tag.setTel(projectManager.getMobile());
        startChat(chatUuid, receiverId, tag);
    }

    /**
     * Reopens a stored conversation; the other party's role, name and phone come from it.
     */
    public void chatFromList(ChatSessionEntity session) {
        ChatCallBackTag tag = new ChatCallBackTag();
        tag.setRoleType(Constants.RoleType.build(Integer.parseInt(session.getRoleType())));
        JsonFieldMF2 card = ChatDataHelper.parseExtContent(session);
        if (card != null) {
            tag.setName(card.getSenderName());
            tag.setTel(card.getSenderMobile());
        }
        startChat(session.getChatUuid(), session.getReceiverUUID(), tag);
    }

    private void startChat(String chatUuid, String receiverId, ChatCallBackTag tag) {
        tag.setTranscationType(mHouseType.getType());
        mBusinessConfig.setSenderUUID(mUserInfo.getUserId());
        mBusinessConfig.setReceiverUUID(receiverId);
        mBusinessConfig.setChatUuid(chatUuid);
        mBusinessConfig.setTag(tag);
        if (mHouseInfo != null && mBusinessConfig instanceof QTBusinessConfig) {
            // The house is the one of the detail screen the chat starts from, which was opened with
            // these extras; the chat's house card opens it again with the same ones.
            Intent from = mActivity.getIntent();
            ((QTBusinessConfig) mBusinessConfig).setHouseId(from.getStringExtra("buildingId"));
            ((QTBusinessConfig) mBusinessConfig).setHouseName(from.getStringExtra("housingTitle"));
            tag.setApartmentId(from.getStringExtra("apartmentId"));
        }
        Intent intent = new Intent(mActivity, mChatActivityClass);
        intent.putExtra("businessConfig", mBusinessConfig);
        mActivity.startActivity(intent);
    }
}
