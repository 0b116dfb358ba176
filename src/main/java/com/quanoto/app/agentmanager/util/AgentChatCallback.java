/*
 * Handles callbacks from the IM chat SDK for the agent app. Tapping a house card opens the detail
 * screen for that house type, and tapping a name dials the mobile number found in the chat
 * session's extension content. Sent and received messages update the stored chat session's last
 * content, time and read flag. Received and custom messages are handled on the main thread and
 * then notify the listener set through setReceiveMessageListenner, if there is one. Offline
 * messages raise a push notification through CloudPushHandler, and a failed device-token fetch
 * shows a toast.
 */
package com.quanoto.app.agentmanager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quanoto.app.agentmanager.R;
import com.quanoto.app.agentmanager.activity.NewHouseApartmentDetailActivity;
import com.quanoto.app.agentmanager.activity.NewHouseProjectDetailActivity;
import com.quanoto.app.agentmanager.activity.RentalHouseDetailActivity;
import com.quanoto.app.agentmanager.activity.SecondHouseDetailActivity;
import com.quanoto.app.agentmanager.app.Application;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.chat.ChatCallBackTag;
import com.quanoto.lib.chat.ChatDataHelper;
import com.quanoto.lib.listener.OnReceiveMessageListenner;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.ConfirmCardButtonId;
import com.vido.service.BusinessManager;

import java.io.Serializable;

public class AgentChatCallback implements OnChatCallback, Serializable {
    private static final long serialVersionUID = 6277598490113681277L;
    /**
     * Optional. When it is null, received messages are still saved, but nobody is told about them.
     */
    private OnReceiveMessageListenner mListenner;

    public void setReceiveMessageListenner(OnReceiveMessageListenner listenner) {
        this.mListenner = listenner;
    }

    @Override
    public void onConfirmBack(ConfirmCardButtonId cardButtonId, BusinessConfig businessConfig, String uniond) {
    }

    @Override
    public void onEvent(Context context, EventId event, BusinessConfig businessConfig, String messageUUID) {
    }

    /**
     * Only the house-card and name events are handled; other event ids do nothing.
     */
    @Override
    public void onEvent(Context context, EventId event, BusinessConfig businessConfig) {
        if (EventId.SHOW_HOUSE_DETAILS_IN_HTML5 == event) {// 点击了对话框中的图文信息
            showHouseDetails(context, businessConfig);
        } else if (EventId.SHOW_QT_PERSION_INFO == event) {// 点击了对话框中的名字
            actionCallTo(context, businessConfig);
        }
    }

    /**
     * 显示房源详情
     *
     * @param context
     * @param businessConfig
     */
    private void showHouseDetails(Context context, BusinessConfig businessConfig) {
        // The tag must be a ChatCallBackTag and the config a QTBusinessConfig, otherwise these
        // casts throw ClassCastException.
        ChatCallBackTag tag = (ChatCallBackTag) businessConfig.getTag();
        tag.getRoleType();
        String transcationType = tag.getTranscationType();
        String houseId = ((QTBusinessConfig) businessConfig).getHouseId();
        String houseTitle = ((QTBusinessConfig) businessConfig).getHouseName();
        Constants.HouseType houseType = Constants.HouseType.build(transcationType);
        // A type that is none of the four has no detail screen, so the tap opens nothing.
        if (houseType == null) {
            return;
        }
        Intent intent = new Intent();
        // Each detail screen gets the house id under the key it reads; an apartment's also its own id.
        intent.putExtra("buildingId", houseId);
        intent.putExtra("housingId", houseId);
        intent.putExtra("apartmentId", tag.getApartmentId());
        intent.putExtra("housingTitle", houseTitle);
        switch (houseType) {
            case NEW_HOUSE:
                intent.setClass(context, NewHouseProjectDetailActivity.class);
                break;
            case NEW_APARTMENT:
                intent.setClass(context, NewHouseApartmentDetailActivity.class);
                break;
            case USED_HOUSE:
                intent.setClass(context, SecondHouseDetailActivity.class);
                break;
            case RENTAL_HOUSE:
                intent.setClass(context, RentalHouseDetailActivity.class);
                break;
            default:
                break;
        }
        context.startActivity(intent);
    }

    /**
     * 拨打客户电话
     *
     * @param context
     * @param businessConfig
     */
    private void actionCallTo(Context context, BusinessConfig businessConfig) {
        // The number comes from the stored session of this chat; see getCustomerTel.
        String customerTel = getCustomerTel(businessConfig.getChatUuid());
        AndroidHelper.callTo(context, customerTel);
    }

    @Override
    public void onSendMessage(Context context, BusinessConfig businessConfig, MessageEntity messageEntity) {
        // The session preview becomes the outgoing message, with the message's own timestamp, and
        // is marked read because the user sent it.
        ChatSessionEntity chatSessionEntity = BusinessManager.getInst().getSingleChatSession(messageEntity.getChatUuid());
        chatSessionEntity.setMessageContent(ChatDataHelper.getMessageContent(messageEntity));
        chatSessionEntity.setSendTime(String.valueOf(messageEntity.getTimestamp()));
        chatSessionEntity.setReaded(true);
        BusinessManager.getInst().saveChatSession(chatSessionEntity);
    }

    @Override
    public void onReceiveMessage(BusinessConfig businessConfig, final MessageEntity messageEntity) {
        // Posting to the main looper runs the session update and the listener callback on the UI
        // thread, whatever thread the SDK calls from.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChatSessionEntity chatSessionEntity = BusinessManager.getInst().getSingleChatSession(messageEntity.getChatUuid());
                // A message for a chat with no stored session is neither saved nor reported to the
                // listener.
                if (chatSessionEntity != null) {
                    chatSessionEntity.setMessageContent(ChatDataHelper.getMessageContent(messageEntity));
                    // Unlike onSendMessage, the time stored here is the local time of receipt, not
                    // the message timestamp.
                    chatSessionEntity.setSendTime(String.valueOf(System.currentTimeMillis()));
                    String currentActivity = AndroidHelper.getCurrentActivityName(Application.getInstance());
                    // The message counts as read only when the foreground activity's name ends
                    // with ChatActivity; any other screen leaves the session unread.
                    if (currentActivity.endsWith("ChatActivity")) {
                        chatSessionEntity.setReaded(true);
                    } else {
                        chatSessionEntity.setReaded(false);
                    }
                    BusinessManager.getInst().saveChatSession(chatSessionEntity);
                    if (mListenner != null) {
                        mListenner.onReceiveMessage();
                    }
                }
            }
        });
    }

    @Override
    public void onDevicetokenNull(Context context) {

    }

    @Override
    public void onGetDevicetokenCallBack(Context context, boolean isSuccess, int roleType, Serializable otherInfo) {
        // Only failure is reported; success is silent.
        if (!isSuccess) {
            Toast.makeText(context, context.getResources().getString(R.string.get_devicetoken_user_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOfflineMessage(final BusinessConfig businessConfig, OF1Bean of1Bean) {
        CloudPushHandler cloudPushHandler = new CloudPushHandler();
        // Any exception is swallowed, for example a null tag failing on getRoleType, and then no
        // offline notification is sent.
        try {
            ChatCallBackTag tag = (ChatCallBackTag) businessConfig.getTag();
            Constants.RoleType roleType = tag.getRoleType();
            // The receiver's id, the role from the tag and the sender's id are passed on to build
            // the notification.
            cloudPushHandler.sendOfflineMessageNotification(Application.getInstance(), businessConfig.getReceiverUUID(), roleType, businessConfig.getSenderUUID());
        } catch (Exception e) {
        }
    }

    @Override
    public void onCustomMessage(BusinessConfig businessConfig, final String senderId, final String receiveId, final String chatUuid, String messageUUID, final String jsonStr) {
        // Runs on the main looper like onReceiveMessage. There is no session lookup here: the JSON
        // is saved as an MF2 message for the chat, and the listener is told afterwards.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChatDataHelper.saveReceiverMF2Message(chatUuid, senderId, receiveId, jsonStr);
                if (mListenner != null) {
                    mListenner.onReceiveMessage();
                }
            }
        });
    }

    @Override
    public void onLoginCallback(boolean isLogin, String messageUUID, String appId, String senId) {

    }

    @Override
    public void onConnectCallback(boolean connect) {

    }

    /**
     * Looks up the chat's stored session and returns the sender mobile parsed from its extension
     * content.
     */
    private String getCustomerTel(String chatUuid) {
        ChatSessionEntity chatSessionEntity = BusinessManager.getInst().getSingleChatSession(chatUuid);
        JsonFieldMF2 jsonFieldMF2 = ChatDataHelper.parseExtContent(chatSessionEntity);
        return jsonFieldMF2.getSenderMobile();
    }
}
