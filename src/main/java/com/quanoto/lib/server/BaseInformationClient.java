package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.BaseInfo;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for base data: the city list and the property types.
 */
public class BaseInformationClient {
    private static final String ACTION_GET_CITY_LIST = "/cities";
    private static final String ACTION_GET_PROPERTY_TYPE = "/property-types";

    private Context mContext;

    public BaseInformationClient(Context context) {
        mContext = context;
    }

    /**
     * Receives the whole parsed reply, or null on any failure.
     */
    public interface OnLoadCityListCallBack {
        void onLoadSuccess(CityListResult cityList);
    }

    /**
     * Receives the "data" items, or null on any failure.
     */
    public interface OnLoadBaseInformationCallBack {
        void onLoadSuccess(List<BaseInfo> baseInfos);
    }

    public void getCityList(final OnLoadCityListCallBack callBack) {
        QuanotoRESTClient.get(ACTION_GET_CITY_LIST, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onLoadSuccess(null);
                    return;
                }
                ResponseCode code = ResponseCode.build(response);
                if (code != ResponseCode.RESPONSE_OK) {
                    code.getResponseCode(mContext);
                    callBack.onLoadSuccess(null);
                } else {
                    callBack.onLoadSuccess((CityListResult) JsonParserUtil.getJson(response.toString(),
                            CityListResult.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onLoadSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    public void getPropertyType(final OnLoadBaseInformationCallBack callBack) {
        QuanotoRESTClient.get(ACTION_GET_PROPERTY_TYPE, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onLoadSuccess(null);
                    return;
                }
                ResponseCode code = ResponseCode.build(response);
                if (code != ResponseCode.RESPONSE_OK) {
                    code.getResponseCode(mContext);
                    callBack.onLoadSuccess(null);
                    return;
                }
                try {
                    List<BaseInfo> list = new ArrayList<>();
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        list.add((BaseInfo) JsonParserUtil.getJson(data.getJSONObject(i).toString(), BaseInfo.class));
                    }
                    callBack.onLoadSuccess(list);
                } catch (JSONException e) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onLoadSuccess(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onLoadSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
