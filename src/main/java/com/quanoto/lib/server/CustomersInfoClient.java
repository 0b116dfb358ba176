package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.Gson;
import com.quanoto.lib.bean.AddBrokerCustomerInfo;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.json.module.TranscationResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for a broker's customers: the list per customer type and adding a customer.
 */
public class CustomersInfoClient {
    private static final String ACTION_BROKER_CUSTOMERS = "/broker/customers";

    private Context mContext;
    private Gson mGson = new Gson();

    public CustomersInfoClient(Context context) {
        mContext = context;
    }

    /**
     * Receives the "data" items, or null on any failure.
     */
    public interface OnCustomerListCallBack {
        void onReportSuccess(List<CustomerInfo> response);
    }

    /**
     * Receives the whole parsed reply (customerId, goldenID), or null on any failure.
     */
    public interface OnInsertBrokerCallBack {
        void onReportSuccess(TranscationResult response);
    }

    /**
     * One page of the broker's customers of type; key filters by name or phone ("" for all).
     */
    public void getBrokerCustomersList(String brokerId, Constants.CustomerType type, String key, String startIndex,
                                       String count, final OnCustomerListCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("brokerId", brokerId);
        params.put("type", type.getType());
        params.put("key", key);
        params.put("startIndex", startIndex);
        params.put("count", count);
        QuanotoRESTClient.get(ACTION_BROKER_CUSTOMERS, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                ResponseCode code = ResponseCode.build(response);
                if (code != ResponseCode.RESPONSE_OK) {
                    code.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                try {
                    List<CustomerInfo> list = new ArrayList<>();
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        list.add((CustomerInfo) JsonParserUtil.getJson(data.getJSONObject(i).toString(),
                                CustomerInfo.class));
                    }
                    callBack.onReportSuccess(list);
                } catch (JSONException e) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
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

    /**
     * Adds the customer (the bean as JSON) to the broker. On -1060 the building-sold message is
     * looked up by the customer's type.
     */
    public void insertBroker(final AddBrokerCustomerInfo info, final OnInsertBrokerCallBack callBack) {
        try {
            StringEntity body = new StringEntity(mGson.toJson(info), "UTF-8");
            QuanotoRESTClient.post(mContext, ACTION_BROKER_CUSTOMERS, body, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response == null) {
                        ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                        callBack.onReportSuccess(null);
                        return;
                    }
                    ResponseCode code = ResponseCode.build(response);
                    if (code != ResponseCode.RESPONSE_OK) {
                        code.getResponseCode(mContext, new String[]{"BrokerCustomerInfo", info.getType()});
                        callBack.onReportSuccess(null);
                    } else {
                        callBack.onReportSuccess((TranscationResult) JsonParserUtil.getJson(response.toString(),
                                TranscationResult.class));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
