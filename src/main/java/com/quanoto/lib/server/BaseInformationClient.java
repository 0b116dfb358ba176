/*
 * Fetches the city list and the property types with GET requests through QuanotoRESTClient, each
 * with a ReplyHandler built on the stored Context. The handler sorts the reply into onOk or
 * onFail, and each method turns that into its callback: the parsed result on success, null on
 * failure.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.BaseInfo;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Client for base data: the city list and the property types.
 */
public class BaseInformationClient {
    private static final String ACTION_GET_CITY_LIST = "/cities";
    private static final String ACTION_GET_PROPERTY_TYPE = "/property-types";

    /**
     * Handed to each ReplyHandler, which needs it to show the error of a failed request.
     */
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
        QuanotoRESTClient.get(ACTION_GET_CITY_LIST, new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) {
                // Parses the whole reply rather than a data field, since CityListResult reads
                // cities and hotCities from the top level.
                callBack.onLoadSuccess((CityListResult) JsonParserUtil.getJson(response.toString(),
                        CityListResult.class));
            }

            @Override
            void onFail() {
                callBack.onLoadSuccess(null);
            }
        });
    }

    public void getPropertyType(final OnLoadBaseInformationCallBack callBack) {
        QuanotoRESTClient.get(ACTION_GET_PROPERTY_TYPE, new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) throws JSONException {
                // list is ReplyHandler's helper that reads the reply's data items into BaseInfo; a
                // JSONException it throws propagates out of onOk to ReplyHandler.
                callBack.onLoadSuccess(list(response, BaseInfo.class));
            }

            @Override
            void onFail() {
                callBack.onLoadSuccess(null);
            }
        });
    }
}
