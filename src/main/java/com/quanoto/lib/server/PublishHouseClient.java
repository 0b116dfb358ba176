package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.Gson;
import com.quanoto.lib.bean.AreaData;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.dao.PublishSecondEntity;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Client for publishing houses: picking the community, sending a second-hand or rental listing
 * (new or edited), linking its photos, and fetching a listing back for editing.
 */
public class PublishHouseClient {
    private static final String ACTION_AREA_NEARBY = "/communities/nearby";
    private static final String ACTION_AREA_NAME = "/communities/search";
    private static final String ACTION_USED_HOUSES = "/used-houses";
    private static final String ACTION_RENT_HOUSES = "/rent-houses";
    private static final String ACTION_USED_HOUSE_DETAIL = "/used-houses/detail";
    private static final String ACTION_RENT_HOUSE_DETAIL = "/rent-houses/detail";
    private static final String ACTION_UPDATE_PHOTO = "/houses/images";
    /**
     * Page size of the community lists.
     */
    private static final String AREA_COUNT = "10";

    private Context mContext;
    private Gson mGson = new Gson();

    public PublishHouseClient(Context context) {
        mContext = context;
    }

    /**
     * Receives the "data" items, or null on any failure.
     */
    public interface OnAreaDataListCallBack {
        void onReportSuccess(List<AreaData> response);
    }

    /**
     * Receives the housingId of the saved listing, or null on any failure.
     */
    public interface OnHouseCallBack {
        void onReportSuccess(String response);
    }

    private JsonHttpResponseHandler areaHandler(final OnAreaDataListCallBack callBack) {
        return new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) throws JSONException {
                callBack.onReportSuccess(list(response, AreaData.class));
            }

            @Override
            void onFail() {
                callBack.onReportSuccess(null);
            }
        };
    }

    /**
     * Communities around the position, nearest first, from startDistance on.
     */
    public void getAreaNearby(String longitude, String latitude, String startIndex, String startDistance,
                              OnAreaDataListCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("startIndex", startIndex);
        params.put("startDistance", startDistance);
        params.put("count", AREA_COUNT);
        QuanotoRESTClient.get(ACTION_AREA_NEARBY, params, areaHandler(callBack));
    }

    /**
     * Communities of the city whose name contains key.
     */
    public void getAreaName(String key, String cityId, String startIndex, OnAreaDataListCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("cityId", cityId);
        params.put("startIndex", startIndex);
        params.put("count", AREA_COUNT);
        QuanotoRESTClient.get(ACTION_AREA_NAME, params, areaHandler(callBack));
    }

    /**
     * Sends the entity as JSON (its own field names) and reports the reply's "housingId".
     */
    private void saveHouse(boolean isUpdate, String path, Object entity, final OnHouseCallBack callBack) {
        JsonHttpResponseHandler handler = new ReplyHandler(mContext) {
            @Override
            void onOk(JSONObject response) throws JSONException {
                callBack.onReportSuccess(response.getString("housingId"));
            }

            @Override
            void onFail() {
                callBack.onReportSuccess(null);
            }
        };
        try {
            StringEntity body = new StringEntity(mGson.toJson(entity), "UTF-8");
            if (isUpdate) {
                QuanotoRESTClient.put(mContext, path, body, handler);
            } else {
                QuanotoRESTClient.post(mContext, path, body, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void publishSecondHouse(PublishSecondEntity entity, OnHouseCallBack callBack) {
        saveHouse(false, ACTION_USED_HOUSES, entity, callBack);
    }

    /**
     * The entity carries the housingId of the listing to change.
     */
    public void updateSecondHouse(PublishSecondEntity entity, OnHouseCallBack callBack) {
        saveHouse(true, ACTION_USED_HOUSES, entity, callBack);
    }

    public void publishRentHouse(PublishRentEntity entity, OnHouseCallBack callBack) {
        saveHouse(false, ACTION_RENT_HOUSES, entity, callBack);
    }

    /**
     * The entity carries the housingId of the listing to change.
     */
    public void updateRentHouse(PublishRentEntity entity, OnHouseCallBack callBack) {
        saveHouse(true, ACTION_RENT_HOUSES, entity, callBack);
    }

    /**
     * Replaces the photos of one kind of a listing. imageIds is a comma-separated list of image
     * ids ("" removes them all); imageType is "layout" (floor plans) or "room" (indoor photos).
     */
    public void updatePhoto(Context context, String houseId, String imageIds, String imageType,
                            JsonHttpResponseHandler responseHandler) {
        JSONObject body = new JSONObject();
        try {
            body.put("housingId", houseId);
            body.put("imageIds", imageIds);
            body.put("imageType", imageType);
            QuanotoRESTClient.put(context, ACTION_UPDATE_PHOTO, new StringEntity(body.toString(), "UTF-8"),
                    responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler gets the raw reply, whose "data" holds the listing.
     */
    public void getSecondHouse(String housingId, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("housingId", housingId);
        QuanotoRESTClient.get(ACTION_USED_HOUSE_DETAIL, params, responseHandler);
    }

    /**
     * The handler gets the raw reply, whose "data" holds the listing.
     */
    public void getRentHouse(String housingId, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("housingId", housingId);
        QuanotoRESTClient.get(ACTION_RENT_HOUSE_DETAIL, params, responseHandler);
    }
}
