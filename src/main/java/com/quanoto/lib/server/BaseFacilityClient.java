package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.BaseFacilityInfo;
import com.quanoto.lib.bean.BaseTagsInfo;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Client for the lookup lists of the publish forms: property right, renovation, orientation,
 * facilities ({code, type} items) and the house tags.
 */
public class BaseFacilityClient {
    private static final String ACTION_GET_PROPERTY_RIGHT = "/base/property-right";
    private static final String ACTION_GET_RENOVATION = "/base/renovation";
    private static final String ACTION_GET_ORIENTATION = "/base/orientation";
    private static final String ACTION_GET_FACILITIES = "/base/facilities";
    private static final String ACTION_GET_TAGS = "/base/tags";

    private Context mContext;

    public BaseFacilityClient(Context context) {
        mContext = context;
    }

    /**
     * Receives the "data" items, or null on any failure.
     */
    public interface OnBaseFacilityListCallBack {
        void onReportSuccess(List<BaseFacilityInfo> response);
    }

    /**
     * Receives the "data" items, or null on any failure.
     */
    public interface OnBaseTagsListCallBack {
        void onReportSuccess(List<BaseTagsInfo> response);
    }

    /**
     * Hands the "data" items of an OK reply, parsed into cls, to onList; null on any failure,
     * after the error has been shown.
     */
    private abstract class ListHandler<T> extends ReplyHandler {
        private final Class<T> mClass;

        ListHandler(Class<T> cls) {
            super(mContext);
            mClass = cls;
        }

        abstract void onList(List<T> list);

        @Override
        void onOk(JSONObject response) throws JSONException {
            onList(list(response, mClass));
        }

        @Override
        void onFail() {
            onList(null);
        }
    }

    private void getFacilityList(String path, final OnBaseFacilityListCallBack callBack) {
        QuanotoRESTClient.get(path, new ListHandler<BaseFacilityInfo>(BaseFacilityInfo.class) {
            @Override
            void onList(List<BaseFacilityInfo> list) {
                callBack.onReportSuccess(list);
            }
        });
    }

    public void getPropertyRight(OnBaseFacilityListCallBack callBack) {
        getFacilityList(ACTION_GET_PROPERTY_RIGHT, callBack);
    }

    public void getRenovation(OnBaseFacilityListCallBack callBack) {
        getFacilityList(ACTION_GET_RENOVATION, callBack);
    }

    public void getOrientation(OnBaseFacilityListCallBack callBack) {
        getFacilityList(ACTION_GET_ORIENTATION, callBack);
    }

    public void getFacilities(OnBaseFacilityListCallBack callBack) {
        getFacilityList(ACTION_GET_FACILITIES, callBack);
    }

    /**
     * type "1" gives the tags of second-hand houses, "2" those of rentals.
     */
    public void getTagType(String type, final OnBaseTagsListCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        QuanotoRESTClient.get(ACTION_GET_TAGS, params, new ListHandler<BaseTagsInfo>(BaseTagsInfo.class) {
            @Override
            void onList(List<BaseTagsInfo> list) {
                callBack.onReportSuccess(list);
            }
        });
    }
}
