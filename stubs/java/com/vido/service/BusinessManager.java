// Stand-in for the IM chat SDK's manager: the local store of conversations and messages
// (com.sdk.im.views.utils.DatabaseHelper), and the IM connection, which here is the stand-in server
// at http://im.example: sendlogin starts a plain poll of GET /im/messages?userId= every few seconds
// on a background thread (a server that is down is simply polled again later), and a message is
// sent with POST /im/messages. Results reach the app's OnChatCallback and the open ChatActivity.
package com.vido.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.views.ChatActivity;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.utils.ChatUpdateEvent;
import com.sdk.im.views.utils.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;

public class BusinessManager {
    private static final String TAG = "BusinessManager";
    private static final String SERVER = "http://im.example";
    private static final long POLL_INTERVAL = 3000;
    private static BusinessManager sInst;

    private Context mContext;
    private DatabaseHelper mHelper;
    private Dao<ChatSessionEntity, String> mSessions;
    private Dao<MessageEntity, String> mMessages;
    private HandlerThread mThread;
    private Handler mWorker;
    private volatile String mUserId;
    private volatile BusinessConfig mConfig;
    private volatile OnChatCallback mCallback;
    private ChatActivity mChatActivity;

    public static synchronized BusinessManager getInst() {
        if (sInst == null) {
            sInst = new BusinessManager();
        }
        return sInst;
    }

    /**
     * Opens the store of this application. Repeated calls do nothing; a call from another
     * application instance (a new process state) drops the old connection and store.
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == mContext) {
            return;
        }
        if (mThread != null) {
            mThread.quit();
            mThread = null;
            mWorker = null;
        }
        if (mHelper != null) {
            mHelper.close();
        }
        mUserId = null;
        mConfig = null;
        mCallback = null;
        mChatActivity = null;
        mContext = app;
        mHelper = new DatabaseHelper(app);
        try {
            mSessions = mHelper.getDao(ChatSessionEntity.class);
            mMessages = mHelper.getDao(MessageEntity.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the IM identity and, the first time, starts polling the server for its messages. */
    public synchronized void sendlogin(String userId) {
        mUserId = userId;
        if (mThread == null) {
            mThread = new HandlerThread("im-connection");
            mThread.start();
            mWorker = new Handler(mThread.getLooper());
            mWorker.post(mPoll);
        }
    }

    public void setBusinessConfig(BusinessConfig config) {
        mConfig = config;
    }

    public void setCallback(OnChatCallback callback) {
        mCallback = callback;
    }

    public OnChatCallback getCallback() {
        return mCallback;
    }

    /** The chat screen on show, which gets a ChatUpdateEvent for each message sent or received. */
    public void setChatActivity(ChatActivity activity) {
        mChatActivity = activity;
    }

    public ChatActivity getChatActivity() {
        return mChatActivity;
    }

    /** The user's conversations, newest first. */
    public List<ChatSessionEntity> getAllChatSession(String userId, int startIndex, int count) {
        try {
            return mSessions.queryBuilder().orderBy("sendTime", false)
                    .offset((long) startIndex).limit((long) count)
                    .where().eq("userId", new SelectArg(userId)).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The user's messages whose text contains any of the keywords, oldest first. */
    public List<MessageEntity> queryMessages(String userId, String[] keywords) {
        try {
            Where<MessageEntity, String> where = mMessages.queryBuilder().orderBy("timestamp", true).where();
            where.eq("userId", new SelectArg(userId));
            for (String keyword : keywords) {
                where.like("text", new SelectArg("%" + keyword + "%"));
            }
            if (keywords.length > 1) {
                where.or(keywords.length);
            }
            return where.and(2).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The messages of one conversation, oldest first. */
    public List<MessageEntity> getMessages(String chatUuid) {
        try {
            return mMessages.queryBuilder().orderBy("timestamp", true)
                    .where().eq("chatUuid", new SelectArg(chatUuid)).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public ChatSessionEntity getSingleChatSession(String chatUuid) {
        try {
            return mSessions.queryForId(chatUuid);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void saveChatSession(ChatSessionEntity entity) {
        try {
            mSessions.createOrUpdate(entity);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Replaces every field of the conversation chatUuid with those of entity. */
    public void updateChatSessionAll(String chatUuid, ChatSessionEntity entity) {
        entity.setChatUuid(chatUuid);
        saveChatSession(entity);
    }

    /**
     * Posts the message to the server. Once the server has it, the message is stored and
     * onSendMessage is called on the main thread, then onOfflineMessage when the server says the
     * receiver is not connected. A failed send is only reported by a toast.
     */
    public void sendMessage(final Context context, final BusinessConfig config, final MessageEntity entity) {
        final Handler main = new Handler(Looper.getMainLooper());
        mWorker.post(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("messageUUID", entity.getMessageUUID());
                body.put("chatUuid", entity.getChatUuid());
                body.put("senderUUID", entity.getSenderUUID());
                body.put("receiverUUID", entity.getReceiverUUID());
                body.put("type", entity.getType().name());
                body.put("jsonMessage", entity.getJsonMessage());
                body.put("timestamp", entity.getTimestamp());
                JSONObject reply = JSON.parseObject(http("POST", SERVER + "/im/messages", body.toJSONString()));
                if (!"0".equals(reply.getString("code"))) {
                    throw new IOException("code " + reply.getString("code"));
                }
                mMessages.createOrUpdate(entity);
                final boolean online = reply.getBooleanValue("online");
                main.post(() -> {
                    mCallback.onSendMessage(context, config, entity);
                    showInChat(entity);
                    if (!online) {
                        mCallback.onOfflineMessage(config, null);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "send failed: " + e);
                main.post(() -> Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void showInChat(MessageEntity entity) {
        if (mChatActivity != null) {
            mChatActivity.onEventMainThread(new ChatUpdateEvent(entity));
        }
    }

    /**
     * One poll: each queued message is stored, its sender card (if any) goes to onCustomMessage so
     * the app can create the conversation, then the message goes to onReceiveMessage and the open
     * chat screen. The next poll is scheduled whatever happened.
     */
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            String userId = mUserId;
            try {
                if (userId != null) {
                    JSONObject reply = JSON.parseObject(http("GET", SERVER + "/im/messages?userId="
                            + URLEncoder.encode(userId, "UTF-8"), null));
                    JSONArray data = reply.getJSONArray("data");
                    for (int i = 0; data != null && i < data.size(); i++) {
                        receive(userId, data.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "poll failed: " + e);
            }
            new Handler(Looper.myLooper()).postDelayed(this, POLL_INTERVAL);
        }
    };

    private void receive(String userId, JSONObject item) throws SQLException {
        final MessageEntity entity = new MessageEntity(item.getString("messageUUID"), item.getString("chatUuid"),
                userId, item.getString("senderUUID"), item.getString("receiverUUID"),
                MessageType.valueOf(item.getString("type")), item.getString("jsonMessage"),
                item.getLongValue("timestamp"));
        mMessages.createOrUpdate(entity);
        OnChatCallback callback = mCallback;
        String senderInfo = item.getString("senderInfo");
        if (!TextUtils.isEmpty(senderInfo)) {
            callback.onCustomMessage(mConfig, entity.getSenderUUID(), entity.getReceiverUUID(),
                    entity.getChatUuid(), entity.getMessageUUID(), senderInfo);
        }
        callback.onReceiveMessage(mConfig, entity);
        new Handler(Looper.getMainLooper()).post(() -> showInChat(entity));
    }

    private static String http(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
