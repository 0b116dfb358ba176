/*
 * Sends a praise or its withdrawal for one building dynamic and reports the outcome as a boolean.
 * clickGood and cancelPraise each build a JSON body and pass it to send with a flag. send picks
 * POST or PUT and the endpoint from that flag, and its ReplyHandler uses the same flag to route
 * the result to onClickGood or onCancelPraise, so one OnClickGoodCallBack object can serve both
 * calls.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for praising a building dynamic and withdrawing the praise.
 */
public class DynamicClient {
    private static final String ACTION_PRAISE = "/new-houses/project-dynamic/praise";
    private static final String ACTION_CANCEL_PRAISE = "/new-houses/project-dynamic/cancel-praise";

    private Context mContext;

    public DynamicClient(Context context) {
        mContext = context;
    }

    /**
     * clickGood reports through onClickGood and cancelPraise through onCancelPraise; true only
     * for an OK reply.
     */
    public interface OnClickGoodCallBack {
        void onClickGood(boolean result);

        void onCancelPraise(boolean result);
    }

    /**
     * A praise is POSTed and reported through onClickGood; a withdrawal is PUT and reported
     * through onCancelPraise.
     */
    private void send(final boolean praise, JSONObject body, final OnClickGoodCallBack callBack) {
        try {
            JsonHttpResponseHandler handler = new ReplyHandler(mContext) {
                // The flag captured from send decides which callback method runs, so a praise
                // never reports through onCancelPraise, and the reverse.
                private void report(boolean ok) {
                    if (praise) {
                        callBack.onClickGood(ok);
                    } else {
                        callBack.onCancelPraise(ok);
                    }
                }

                @Override
                void onOk(JSONObject response) {
                    report(true);
                }

                @Override
                void onFail() {
                    report(false);
                }
            };
            // UTF-8 is named so that non-ASCII user names are encoded the same way on every
            // device.
            StringEntity entity = new StringEntity(body.toString(), "UTF-8");
            if (praise) {
                QuanotoRESTClient.post(mContext, ACTION_PRAISE, entity, handler);
            } else {
                QuanotoRESTClient.put(mContext, ACTION_CANCEL_PRAISE, entity, handler);
            }
        } catch (Exception e) {
            // If the body or the request cannot be built, nothing is sent and neither callback
            // method runs.
            e.printStackTrace();
        }
    }

    public void clickGood(String buildingId, String dynamicId, String userId, String userName,
                          OnClickGoodCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("buildingId", buildingId);
            body.put("dynamicId", dynamicId);
            body.put("userId", userId);
            body.put("userName", userName);
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with whatever fields
            // were set before it.
            e.printStackTrace();
        }
        send(true, body, callBack);
    }

    public void cancelPraise(String dynamicId, String userId, OnClickGoodCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("dynamicId", dynamicId);
            body.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(false, body, callBack);
    }
}
