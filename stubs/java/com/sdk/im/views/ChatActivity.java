// Stand-in for the IM chat SDK's chat screen: a plain screen built in code with the other party's
// name (tap: EventId.SHOW_QT_PERSION_INFO), the house of a QTBusinessConfig chat (tap:
// EventId.SHOW_HOUSE_DETAILS_IN_HTML5), the message list and a text box with a send button. It reads
// the intent extra "businessConfig". Views carry framework ids so tests can find them:
// android.R.id.text1 name, text2 house, list messages, edit text box, button1 send.
package com.sdk.im.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.QTBusinessConfig;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.event.ChatVoiceCallbackEvent;
import com.sdk.im.views.message.BaseMessage;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.TextMessage;
import com.sdk.im.views.utils.ChatUpdateEvent;
import com.vido.service.BusinessManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatActivity extends Activity {
    private BusinessConfig mConfig;
    private final List<MessageEntity> mItems = new ArrayList<>();
    private BaseAdapter mAdapter;
    private ListView mList;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (BusinessConfig) getIntent().getSerializableExtra("businessConfig");
        final BusinessManager manager = BusinessManager.getInst();
        manager.init(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView name = new TextView(this);
        name.setId(android.R.id.text1);
        name.setPadding(24, 16, 24, 16);
        name.setText(partnerName(manager.getSingleChatSession(mConfig.getChatUuid())));
        name.setOnClickListener(v -> manager.getCallback().onEvent(this, EventId.SHOW_QT_PERSION_INFO, mConfig));
        root.addView(name);

        if (mConfig instanceof QTBusinessConfig && ((QTBusinessConfig) mConfig).getHouseName() != null) {
            TextView house = new TextView(this);
            house.setId(android.R.id.text2);
            house.setPadding(24, 8, 24, 16);
            house.setText("房源：" + ((QTBusinessConfig) mConfig).getHouseName());
            house.setOnClickListener(v -> manager.getCallback().onEvent(this, EventId.SHOW_HOUSE_DETAILS_IN_HTML5, mConfig));
            root.addView(house);
        }

        mList = new ListView(this);
        mList.setId(android.R.id.list);
        mItems.addAll(manager.getMessages(mConfig.getChatUuid()));
        mAdapter = new MessageAdapter();
        mList.setAdapter(mAdapter);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(this);
        mInput = new EditText(this);
        mInput.setId(android.R.id.edit);
        mInput.setHint("输入消息");
        inputBar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(this);
        sendButton.setId(android.R.id.button1);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> {
            String text = mInput.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                TextMessage message = new TextMessage();
                message.setMsgType(MessageType.MESSAGE_STYLE_TEXT.name());
                message.setMessageContext(text);
                send(JSON.toJSONString(message));
                mInput.setText("");
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);

        setContentView(root);
        manager.setChatActivity(this);
        if (!mItems.isEmpty()) {
            mList.setSelection(mItems.size() - 1);
        }
    }

    /** The name on the other party's card, or its IM id when no card has arrived. */
    private String partnerName(ChatSessionEntity session) {
        if (session != null && session.getExtContent() != null) {
            String senderName = JSON.parseObject(session.getExtContent()).getString("senderName");
            if (!TextUtils.isEmpty(senderName)) {
                return senderName;
            }
        }
        return mConfig.getReceiverUUID();
    }

    /** Sends a message given as its JSON body, whose "msgType" names its MessageType. */
    public void send(String resultJson) {
        BaseMessage message = JSON.parseObject(resultJson, BaseMessage.class);
        MessageEntity entity = new MessageEntity(UUID.randomUUID().toString(), mConfig.getChatUuid(),
                mConfig.getSenderUUID(), mConfig.getSenderUUID(), mConfig.getReceiverUUID(),
                MessageType.valueOf(message.getMsgType()), resultJson, System.currentTimeMillis());
        BusinessManager.getInst().sendMessage(this, mConfig, entity);
    }

    /** Adds a sent or received message of this conversation to the list. */
    public void onEventMainThread(ChatUpdateEvent event) {
        if (mConfig.getChatUuid().equals(event.entity.getChatUuid())) {
            mItems.add(event.entity);
            mAdapter.notifyDataSetChanged();
            mList.setSelection(mItems.size() - 1);
        }
    }

    /** The stand-in has no voice messages, so there is no playback state to update. */
    public void onEventMainThread(ChatVoiceCallbackEvent event) {
    }

    @Override
    protected void onDestroy() {
        if (BusinessManager.getInst().getChatActivity() == this) {
            BusinessManager.getInst().setChatActivity(null);
        }
        super.onDestroy();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView != null ? (TextView) convertView : new TextView(ChatActivity.this);
            MessageEntity entity = mItems.get(position);
            boolean mine = mConfig.getSenderUUID() != null && mConfig.getSenderUUID().equals(entity.getSenderUUID());
            row.setGravity(mine ? Gravity.END : Gravity.START);
            row.setPadding(24, 12, 24, 12);
            row.setText(entity.getText());
            return row;
        }
    }
}
