package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Client for the broker's own published second-hand houses: delete, list and unlist.
 */
public class UsedHousesClient {
    private final String mDeletePath;
    private final String mListedStatusPath;

    private Context mContext;

    public UsedHousesClient(Context context) {
        this(context, "/used-houses");
    }

    /** The same requests for the houses under another path (the rental houses). */
    protected UsedHousesClient(Context context, String path) {
        mContext = context;
        mDeletePath = path + "/delete";
        mListedStatusPath = path + "/listed-status";
    }

    /**
     * Receives true only for an OK reply.
     */
    public interface OnUpdateStatusCallBack {
        void onReportSuccess(boolean response);
    }

    private JsonHttpResponseHandler okHandler(final OnUpdateStatusCallBack callBack) {
        return new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) {
                callBack.onReportSuccess(true);
            }

            @Override
            void onFail() {
                callBack.onReportSuccess(false);
            }
        };
    }

    public void publishDelete(String housingId, OnUpdateStatusCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("housingId", housingId);
            QuanotoRESTClient.post(mContext, mDeletePath, new StringEntity(body.toString(), "UTF-8"),
                    okHandler(callBack));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * listed true puts the house on the list, false takes it off.
     */
    public void updateListedStatus(String housingId, boolean listed, OnUpdateStatusCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("housingId", housingId);
            body.put("listed", listed);
            QuanotoRESTClient.put(mContext, mListedStatusPath, new StringEntity(body.toString(), "UTF-8"),
                    okHandler(callBack));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
