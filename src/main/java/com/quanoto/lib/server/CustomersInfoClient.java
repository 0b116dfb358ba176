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
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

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
        QuanotoRESTClient.get(ACTION_BROKER_CUSTOMERS, params, new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) throws JSONException {
                callBack.onReportSuccess(list(response, CustomerInfo.class));
            }

            @Override
            void onFail() {
                callBack.onReportSuccess(null);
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
            QuanotoRESTClient.post(mContext, ACTION_BROKER_CUSTOMERS, body, new ReplyHandler(mContext) {
                @Override
                void showCode(ResponseCode code) {
                    code.getResponseCode(mContext, new String[]{"BrokerCustomerInfo", info.getType()});
                }

                @Override
                void onOk(JSONObject response) {
                    callBack.onReportSuccess((TranscationResult) JsonParserUtil.getJson(response.toString(),
                            TranscationResult.class));
                }

                @Override
                void onFail() {
                    callBack.onReportSuccess(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
