package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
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
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(false);
                    return;
                }
                ResponseCode code = ResponseCode.build(response);
                if (code != ResponseCode.RESPONSE_OK) {
                    code.getResponseCode(mContext);
                    callBack.onReportSuccess(false);
                } else {
                    callBack.onReportSuccess(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(false);
                super.onFailure(statusCode, headers, throwable, errorResponse);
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
