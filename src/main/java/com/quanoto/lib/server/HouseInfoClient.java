package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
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
        QuanotoRESTClient.get(ACTION_HOUSE_SIMPLE_INFO, params, new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) throws JSONException {
                String data = response.getJSONObject("data").toString();
                Class<?> cls = type == Constants.HouseType.NEW_APARTMENT ? ApartmentInfo.class : HouseSimpleInfo.class;
                callBack.onLoad((Serializable) JsonParserUtil.getJson(data, cls));
            }

            @Override
            void onFail() {
                callBack.onLoad(null);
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
        QuanotoRESTClient.get(ACTION_INTENT_BUILDING_LIST, params, new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) throws JSONException {
                callBack.onReportSuccess(list(response, BuildingListInfo.class));
            }

            @Override
            void onFail() {
                callBack.onReportSuccess(null);
            }
        });
    }
}
