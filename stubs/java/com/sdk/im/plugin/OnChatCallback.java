// Stand-in for the IM chat SDK's callback interface, which the app implements.
package com.sdk.im.plugin;

import android.content.Context;

import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.ConfirmCardButtonId;

import java.io.Serializable;

public interface OnChatCallback {
    void onConfirmBack(ConfirmCardButtonId cardButtonId, BusinessConfig businessConfig, String uniond);

    void onEvent(Context context, EventId event, BusinessConfig businessConfig, String messageUUID);

    void onEvent(Context context, EventId event, BusinessConfig businessConfig);

    void onSendMessage(Context context, BusinessConfig businessConfig, MessageEntity messageEntity);

    void onReceiveMessage(BusinessConfig businessConfig, MessageEntity messageEntity);

    void onDevicetokenNull(Context context);

    void onGetDevicetokenCallBack(Context context, boolean isSuccess, int roleType, Serializable otherInfo);

    void onOfflineMessage(BusinessConfig businessConfig, OF1Bean of1Bean);

    void onCustomMessage(BusinessConfig businessConfig, String senderId, String receiveId, String chatUuid,
                         String messageUUID, String jsonStr);

    void onLoginCallback(boolean isLogin, String messageUUID, String appId, String senId);

    void onConnectCallback(boolean connect);
}
