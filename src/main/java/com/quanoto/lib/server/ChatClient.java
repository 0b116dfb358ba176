package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Client for the push device tokens that the server keeps per app and user.
 */
public class ChatClient {
    private static final String ACTION_GET_DEVICE_TOKEN = "/push/device-token";

    private Context mContext;

    public ChatClient(Context context) {
        mContext = context;
    }

    /**
     * Called exactly once: with the stored token, or with null when the user has none or the
     * request failed. Login waits on it.
     */
    public interface onLoadDeviceTokenCallBack {
        void onLoad(String deviceToken);
    }

    /**
     * Asks for the device token stored for userId in the app appAlias. The token is the reply's
     * "deviceToken"; a missing or null one means none is stored.
     */
    public void getDeviceToken(String appAlias, String userId, final onLoadDeviceTokenCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("appAlias", appAlias);
        params.put("userId", userId);
        QuanotoRESTClient.get(ACTION_GET_DEVICE_TOKEN, params, new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) {
                callBack.onLoad(response.isNull("deviceToken") ? null : response.optString("deviceToken"));
            }

            @Override
            void onFail() {
                callBack.onLoad(null);
            }
        });
    }
}
