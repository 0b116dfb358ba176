/*
 * Abstract broadcast receiver for the SACA cloud push SDK. onReceive first calls the subclass's
 * init(), then branches on the intent action. Registration stores the device token and reports it
 * through onGetDeviceToken, and unregistration stops push. Received messages and notifications
 * whose APPKEY matches the app's own key go to showNotificationMsg. That method parses the push
 * JSON, pulls the "Content" object out of the first extra, and sorts it into a system notification
 * or a web or app message. It hands the parsed bean to a subclass hook and then posts a system
 * notification. AppName must be set before any notification is shown, because getAppIcon compares
 * it.
 */
package com.quanoto.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.PushMessageInfo;
import com.quanoto.lib.jinmanager.R;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.neusoft.saca.cloudpush.sdk.message.AckMessage;
import com.neusoft.saca.cloudpush.sdk.message.CloudPushMessage;
import com.neusoft.saca.cloudpush.sdk.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class QuanotoCloudPushReceiver extends BroadcastReceiver 
{
	private static final String TAG = "CloudPushReceiver";
	public static final String PUSH_TYPE_NOTIFICATION = "notification";
	public static final String PUSH_TYPE_MESSAGE = "message";
	protected String mUserID = "";
	/**
	 * Target activity for notifications built from web or app messages.
	 */
	protected  Class<?> mNotificationActivity;
	protected  Class<?> mIMActivity;
	protected int mNotificationIcon = 0;
    /**
     * Chooses the small icon in getAppIcon; it starts as null, so setAppName (or init) must set it
     * first.
     */
    protected String AppName = null;
    // 推送类型的Intent附加键
    public static final String EXTAR_PUSH_TYPE = "push_type";
    protected Class<Activity> PenddingActivity = null;
	/**
	 * Static, so it is shared by every receiver instance; in this class it is only written, at
	 * registration.
	 */
	private static String deviceToken;
    private static final int NOTIFICATION_FLAG = 1;
    /**
     * These four values are the names getAppIcon recognises.
     */
    public static final String JINGUANJIA_APP = "JINGUANJIA_APP";
    public static final String JIAYUAN_APP = "JIAYUAN_APP";
    public static final String XIANGMUBAO_APP = "XIANGMUBAO_APP";
    public static final String JINGJIREN_APP = "JINGJIREN_APP";
    /**
     * The three kinds getExtrasType can return; a null type means the push is ignored and no
     * notification is shown.
     */
    public enum ExtrasType {
        EX_WEB_MESSAGE, // web端发送的消息
        EX_APP_MESSAGE, // app端发送的消息
        EX_SYSTEM_NOTIFY // 系统通知
    }

    public void setAppName(String mAppName) {
        this.AppName = mAppName;
    }

    @Override
    public void onReceive(final Context context, Intent intent )
    {
        Bundle bundle = intent.getExtras();

        // Runs before any branch on every broadcast, so the fields set by the subclass are ready
        // before a notification is built.
        init();

        String ownAppKey = SacaCloudPush.getAppkey(context);
        Log.d(TAG, "onReceive - SacaCloudPush.getAppkey(context) Appkey = " + ownAppKey);
        Log.d(TAG, "onReceive - SacaCloudPush.getAppkey(context) getUdid = " + SacaCloudPush.getUdid(context));
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(context, bundle,false ));
        
        // Identifies which app the broadcast is for; the two receive branches drop broadcasts
        // whose key differs from this app's own, and a null key never matches.
        String appKey = intent.getStringExtra("APPKEY");
        Log.d(TAG, "onReceive - appKey = " + appKey);
        if ( "com.neusoft.saca.cloudpush.sdk.REGISTRATION".equals(intent.getAction()) )
        {
            // 注册成功，压入accessNodeURL
            String ackJson = intent.getStringExtra("EXTRA_MESSAGE");
            intent.getStringExtra("EXTRA_EXTRA");
            // The acknowledgement JSON supplies the access node URL that is copied into the bundle
            // below.
            AckMessage ackMessage = JsonUtil.<AckMessage>fromJson(ackJson, AckMessage.class);
            String regId = bundle.getString("DEVICE_TOKEN");
            String msg = "注册成功。tokenID : " + regId;
            Log.d(TAG, "onReceive - SacaCloudPush.getAppkey(context) getUdid = " + SacaCloudPush.getUdid(context));
            deviceToken = regId;
            onGetDeviceToken(context, regId);

            // These puts change only the local bundle, which nothing after this branch reads.
            bundle.putString("EXTRA_MESSAGE", null);
            bundle.putString("DEVICE_TOKEN", regId);
            bundle.putString("EXTRA_EXTRA", msg);
            bundle.putString("ANC_URL",ackMessage.getAccessNodeURL());

            Log.d(TAG, "注册成功。tokenID : " + regId);
        }
        else if ( "com.neusoft.saca.cloudpush.sdk.UNREGISTRATION".equals(intent.getAction()) )
        {
            SacaCloudPush.stopPush(context.getApplicationContext());
            Log.d(TAG, "反注册成功。");
        }
        else if ( "com.neusoft.saca.cloudpush.sdk.MESSAGE_RECEIVED".equals(intent.getAction()) )
        {
        	if (SacaCloudPush.getAppkey(context).equals(appKey)) {
                String rawMessage = intent.getStringExtra("EXTRA_MESSAGE");
                String message = null;
                try {
                    // The decoded text is used only for the log line; processing reads
                    // EXTRA_MESSAGE from the bundle again.
                    message = new String(rawMessage.getBytes(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "接收到推送下来的自定义消息: " + message);
                processCustomMessage( context, bundle );
            }
        }
        else if ( "com.neusoft.saca.cloudpush.sdk.NOTIFICATION_RECEIVED".equals(intent.getAction()) )
        {
        	if (SacaCloudPush.getAppkey(context).equals(appKey)) {
                Log.d(TAG, "接收到推送下来的通知");
                long notificationId = bundle.getLong("EXTRA_NOTIFICATION_ID");

                // Notifications take the same path as custom messages: the EXTRA_MESSAGE JSON
                // decides what is shown.
                processCustomMessage( context, bundle );

                Log.d(TAG, "接收到推送下来的通知的ID: " + notificationId);
            }
            else
            {
                // Logged only for a notification with a different APPKEY; any other unknown action
                // passes without a log.
                Log.d(TAG, "Unhandled intent - " + intent.getAction());
            }
        }
    }
    
    private String printBundle( final Context context, final Bundle bundle,boolean isShow)
    {
        StringBuilder sb = new StringBuilder();
        for(String key : bundle.keySet() )
        {
        	// The notification id is stored as a long, so it is read as one; all other keys are
        	// read as strings.
        	if (key.equals("EXTRA_NOTIFICATION_ID")) {
        		sb.append("\nkey:" + key + ", value:" + bundle.getLong(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
        }
        return sb.toString();
    }

    private void processCustomMessage( Context context, Bundle bundle )
    {
        String message = bundle.getString("EXTRA_MESSAGE");
        showNotificationMsg(context, message);
    }

    /**
     * AppName XIANGMUBAO_APP gives icon_push_xiangmubao; any name not listed falls back to the
     * icon_push_jinguanjia icon.
     */
    public int getAppIcon(){
        if (AppName.equals(JINGUANJIA_APP)) {
            return R.drawable.icon_push_jinguanjia;
        }else  if (AppName.equals(JINGJIREN_APP)) {
            return R.drawable.icon_push_jingjiren;
        } else if (AppName.equals(XIANGMUBAO_APP)) {
            return R.drawable.icon_push_xiangmubao;
        }else if (AppName.equals(JIAYUAN_APP)) {
            return R.drawable.icon_push_jiayuan;
        }else {
            return R.drawable.icon_push_jinguanjia;
        }
    }
    protected void showNotificationMsg(Context context,String message){
        // The message JSON carries the title and an extras string; without extras nothing is
        // shown.
        CloudPushMessage pushMessage = JsonUtil.<CloudPushMessage>fromJson(message, CloudPushMessage.class);
        if (pushMessage.getExtras() != null) {
        	String extras = getExtraString(pushMessage.getExtras());
            ExtrasType type = getExtrasType(extras);

            if(type != null) {
                Intent intent;
                switch (type) {
                    case EX_SYSTEM_NOTIFY:
                        PushInfo notifyEntity = (PushInfo) JsonParserUtil.getJson(extras, PushInfo.class);
                        // 设置展示的数据
                        notifyEntity = checkPushInfo(context, notifyEntity);
                        // 通知类型推送
                        int notificationType = notifyEntity.getNotificationType();
                        // 获取通知的Activity
                        intent = initNotifyIntent(context, notificationType);
                        // The notification is saved before it is shown, so the subclass stores it
                        // even if posting fails afterwards.
                        onSaveNotificationMesage(context, notifyEntity);
                        showNotification(context, intent,
                                pushMessage.getTitle(),
                                notifyEntity.getMessage());
                        break;
                    case EX_APP_MESSAGE:
                    case EX_WEB_MESSAGE:
                        intent = new Intent(context, mNotificationActivity);
                        // Tells the opened activity that this push is a plain message and not a
                        // system notification.
                        intent.putExtra(EXTAR_PUSH_TYPE, PUSH_TYPE_MESSAGE);//推送普通消息
                        PushMessageInfo messageEntity = (PushMessageInfo) JsonParserUtil.getJson(extras, PushMessageInfo.class);
                        // The subclass gets the parsed message before it appears in the tray.
                        onReciveNormalMessage(context, messageEntity);
                        showNotification(context,intent,
                                pushMessage.getTitle(),
                                messageEntity.getMessage());
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Expects a JSON array whose first element is a JSON-object string holding a string "Content";
     * any JSONException yields null, which getExtrasType maps to a null type.
     */
    private String getExtraString(String extra) {
        String content = null;
        try {
            JSONArray extras = (JSONArray) new JSONTokener(extra).nextValue();
            String json = extras.getString(0);
            JSONObject object = (JSONObject) new JSONTokener(json).nextValue();
            content = (String) object.get("Content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    private ExtrasType getExtrasType(String extras) {
        ExtrasType extrasType = null;
        // Starts empty so the fallback lookups below run safely when the tokenizer itself fails;
        // they then throw, and the result stays null.
        JSONObject object = new JSONObject();
        if (extras == null) {
            extrasType = null;
        } else {
            try {
                object = (JSONObject) new JSONTokener(extras).nextValue();
                // When "messageType" is missing, JSONException moves on to the notificationType
                // checks; when it is present but not "MsgTypeSubscribe", the result is null with
                // no fallback.
                String messageType = (String) object.get("messageType");
                if (messageType.equals("MsgTypeSubscribe")) {
                    String senderFrom = (String) object.get("senderFrom");
                    if ("web".equals(senderFrom)) {
                        extrasType = ExtrasType.EX_WEB_MESSAGE;
                    }else if("app".equals(senderFrom)){
                        extrasType = ExtrasType.EX_APP_MESSAGE;
                    }
                }
            } catch (JSONException e) {
                try {
                    // {"notificationType":3} is classified here; a string value such as "3" fails
                    // this cast and is tried again as a string below.
                    Integer notificationType = (Integer) object.get("notificationType");
                    if (notificationType != null) {
                        extrasType = ExtrasType.EX_SYSTEM_NOTIFY;
                    }
                } catch (Exception e1) {
                    try {
                        String notificationTypeString = (String) object.get("notificationType");

                        // The branch is taken whenever the string parses as a decimal integer;
                        // "abc" throws NumberFormatException and leaves the type null.
                        if (Integer.valueOf(notificationTypeString) != null) {
                            extrasType = ExtrasType.EX_SYSTEM_NOTIFY;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return extrasType;
    }

    @SuppressLint("NewApi")
	protected void showNotification(Context context, Intent intent, String title, String message)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A random request code keeps each PendingIntent separate, so a later push does not return
        // an earlier intent with its old extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,  new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(getAppIcon())
                .setTicker(message)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .getNotification();
        // Assigning the field replaces any other defaults, leaving sound only.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // With the fixed id 0, each new notification replaces the one shown before it.
        notificationManager.notify(0, notification);
    }

	/**
	 * 补全推送消息缺省的标题、推送时间和消息内容
	 * @param info
     * @return 补全后的推送信息
     */
	private PushInfo checkPushInfo(Context context, PushInfo info) {
		// Fills in a missing title and push time for every type; a missing message is filled in
		// only for the types listed below.
		int type = info.getNotificationType();
		if (TextUtils.isEmpty(info.getTitle())) {
			info.setTitle(context.getString(R.string.quanoto_name));
		}

		if (TextUtils.isEmpty(info.getPushTime())) {
			info.setPushTime(AndroidHelper.getCurrentDataTime());
		}

        // For example, a decoration notification with an empty message gets the new-customer text.
        if (type == PushInfo.NOTIFICATION_TYPE_DECORATION ||
                type == PushInfo.NOTIFICATION_TYPE_FURNITURE ||
                type == PushInfo.NOTIFICATION_TYPE_APPLIANCES ||
                type == PushInfo.NOTIFICATION_TYPE_HOUSEKEEPING) {
            if (TextUtils.isEmpty(info.getMessage())) {
                info.setMessage(context.getString(R.string.web_jiaju_have_new_customer));
            }
        } else if (type == PushInfo.NOTIFICATION_TYPE_UNSUBSCRIBECONFIRM) {

            if (TextUtils.isEmpty(info.getMessage())) {
                info.setMessage(context.getString(R.string.web_jiaju_have_new_customer));
            }
        }

		return info;
	}

    /**
     * Returns the intent to open for a system notification, based on its notificationType.
     */
    protected abstract Intent initNotifyIntent(Context context, int type);
    /**
     * Called with the completed PushInfo before the notification is posted.
     */
    protected abstract void onSaveNotificationMesage(Context context,
                                                     PushInfo pushKey);
    /**
     * @Description: 获取到DeviceToken的回调函数
     * @param deviceToken
     * @return void
     */
    protected abstract void onGetDeviceToken(Context context,String deviceToken);


    /**
     * Called for web and app messages just before the notification is shown.
     */
    protected abstract void onReciveNormalMessage(Context context, PushMessageInfo pushMessageInfo) ;

    /**初始化数据
     * @return void
     */
    protected abstract void init();
}
