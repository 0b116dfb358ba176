package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Client for house data outside the WebView pages: the brief info of a building, apartment or
 * house, and the buildings a broker can report a customer to.
 */
public class HouseInfoClient {
    private static final String ACTION_HOUSE_SIMPLE_INFO = "/houses/simple-info";
    private static final String ACTION_INTENT_BUILDING_LIST = "/buildings/intent";

    private Context mContext;

    public HouseInfoClient(Context context) {
        mContext = context;
    }

    /**
     * Receives an ApartmentInfo for HouseType.NEW_APARTMENT and a HouseSimpleInfo otherwise, or
     * null on any failure.
     */
    public interface OnLoadHouseInfoCallBack {
        void onLoad(Serializable result);
    }

    /**
     * Receives the "data" items, or null on any failure.
     */
    public interface OnBuildingListInfoCallBack {
        void onReportSuccess(List<BuildingListInfo> response);
    }

    /**
     * Sends id and the type string ("new", "layout", "used" or "leased"); "data" of the reply is
     * the info.
     */
    public void getHouseSimpleInfo(String id, final Constants.HouseType type, final OnLoadHouseInfoCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type.getType());
        QuanotoRESTClient.get(ACTION_HOUSE_SIMPLE_INFO, params, new JsonHttpResponseHandler() {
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
                    return;
                }
                try {
                    String data = response.getJSONObject("data").toString();
                    Class<?> cls = type == Constants.HouseType.NEW_APARTMENT ? ApartmentInfo.class : HouseSimpleInfo.class;
                    callBack.onLoad((Serializable) JsonParserUtil.getJson(data, cls));
                } catch (JSONException e) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onLoad(null);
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

    /**
     * Buildings of the city of the customer type, nearest to the position first. Each item's
     * relation tells whether the customer (if customerId is given) can still be reported there.
     */
    public void getIntentBuildingList(String cityId, String type, String key, String userId, String longitude,
                                      String latitude, String customerId, int startIndex, int count,
                                      final OnBuildingListInfoCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("cityId", cityId);
        params.put("type", type);
        params.put("key", key);
        params.put("userId", userId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("customerId", customerId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        QuanotoRESTClient.get(ACTION_INTENT_BUILDING_LIST, params, new JsonHttpResponseHandler() {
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
                    List<BuildingListInfo> list = new ArrayList<>();
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        list.add((BuildingListInfo) JsonParserUtil.getJson(data.getJSONObject(i).toString(),
                                BuildingListInfo.class));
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
}
