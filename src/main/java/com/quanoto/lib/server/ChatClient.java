package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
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
        QuanotoRESTClient.get(ACTION_GET_DEVICE_TOKEN, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onLoad(null);
                    return;
                }
                ResponseCode code = ResponseCode.build(response);
                if (code != ResponseCode.RESPONSE_OK) {
                    code.getResponseCode(mContext);
                    callBack.onLoad(null);
                } else if (response.isNull("deviceToken")) {
                    callBack.onLoad(null);
                } else {
                    callBack.onLoad(response.optString("deviceToken"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onLoad(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
