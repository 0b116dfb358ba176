package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.json.module.AgencyInfoResult;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Client for the agencies (stores) that brokers bind to by their store code.
 */
public class AgencyClient {
    private static final String ACTION_GET_AGENCY_INFO = "/agency";

    private Context mContext;

    public AgencyClient(Context context) {
        mContext = context;
    }

    /**
     * Receives the parsed reply, or null when the code is unknown or the request failed.
     */
    public interface OnAgencyCallBack {
        void onReportSuccess(AgencyInfoResult response);
    }

    /**
     * Looks up the agency of storeCode. An unknown code is not shown to the user (the screen just
     * keeps saving disabled); only a network failure is.
     */
    public void getAgencyInfo(String storeCode, final OnAgencyCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("storeCode", storeCode);
        QuanotoRESTClient.get(ACTION_GET_AGENCY_INFO, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null || ResponseCode.build(response) != ResponseCode.RESPONSE_OK) {
                    callBack.onReportSuccess(null);
                } else {
                    AgencyInfoResult result = (AgencyInfoResult) JsonParserUtil.getJson(response.toString(),
                            AgencyInfoResult.class);
                    callBack.onReportSuccess(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
