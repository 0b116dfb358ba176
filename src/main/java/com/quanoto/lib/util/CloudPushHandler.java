/*
 * Each public send method packs a few ids into a JSON object and passes it, with one of four fixed
 * relative paths, to post. post sends that object as a UTF-8 body through QuanotoRESTClient's
 * shared client and returns before any reply arrives. The reply comes later on the handler's
 * callbacks: a body whose code is not RESPONSE_OK, or a failed request, only writes a warning
 * naming the path. Exceptions thrown while building the JSON or the body are caught and printed in
 * the send method, so nothing is sent and the caller is not told.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import org.json.JSONObject;

/**
 * Asks the backend to push a notice to another user's or device's app. Nothing waits for the
 * outcome: a refused request or a failure is only logged.
 */
public class CloudPushHandler {
    private static final String TAG = "CloudPushHandler";
    /** 通知项目经理：经纪人发起带看 */
    private static final String ACTION_PUSH_LAUNCH_SEE_HOUSE = "/push/launch-see-house";
    /** 通知离线的聊天对方：有新消息 */
    private static final String ACTION_PUSH_OFFLINE_MESSAGE = "/push/offline-message";
    /** 通知在别处登录的设备：被挤下线 */
    private static final String ACTION_PUSH_REMOTE_LOGIN = "/push/remote-login";
    /** 通知金管家：经纪人报备了客户 */
    private static final String ACTION_PUSH_BAO_HOUSES = "/push/bao-houses";

    public void sendlaunchSeeHouseNotification(Context context, String userId, String appTitle,
                                               String projectManagerId) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("appTitle", appTitle);
            json.put("projectManagerId", projectManagerId);
            post(context, ACTION_PUSH_LAUNCH_SEE_HOUSE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null roleType throws a NullPointerException at getRoleCode(); it is caught below, and no
     * request is made.
     */
    public void sendOfflineMessageNotification(Context context, String receiverUUID,
                                               Constants.RoleType roleType, String senderUUID) {
        try {
            JSONObject json = new JSONObject();
            json.put("receiverUUID", receiverUUID);
            // The role goes out as its role code, not as the enum's name.
            json.put("roleType", roleType.getRoleCode());
            json.put("senderUUID", senderUUID);
            post(context, ACTION_PUSH_OFFLINE_MESSAGE, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other send methods, Context is the second parameter here, not the first.
     */
    public void sendRemoteLoginNotification(String appName, Context context, String deviceToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("appName", appName);
            json.put("deviceToken", deviceToken);
            post(context, ACTION_PUSH_REMOTE_LOGIN, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBaoHousesNotification(Context context, String userId, String tel, String goldenId) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("tel", tel);
            json.put("goldenId", goldenId);
            post(context, ACTION_PUSH_BAO_HOUSES, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * path is final so that the anonymous handler can put it in its log lines; the StringEntity
     * constructor declares UnsupportedEncodingException for the charset name, and each caller
     * catches it.
     */
    private void post(Context context, final String path, JSONObject json) throws UnsupportedEncodingException {
        // The call is asynchronous: post returns at once, and the callbacks run later.
        QuanotoRESTClient.post(context, path, new StringEntity(json.toString(), "UTF-8"),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // An HTTP success can still carry a refusal, so the code inside the JSON
                        // body is checked as well.
                        if (Constants.ResponseCode.build(response) != Constants.ResponseCode.RESPONSE_OK) {
                            Log.w(TAG, path + " refused: " + response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        // errorResponse is not logged; only the throwable's text goes with the
                        // path.
                        Log.w(TAG, path + " failed: " + throwable);
                    }
                });
    }
}
