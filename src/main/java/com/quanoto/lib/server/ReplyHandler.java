package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks the clients make on a reply. A missing reply, a code other than OK (through
 * showCode), a JSONException in onOk and a failed request are each shown, then reported through
 * onFail; an OK reply goes to onOk.
 */
abstract class ReplyHandler extends JsonHttpResponseHandler {
    private final Context mContext;

    ReplyHandler(Context context) {
        mContext = context;
    }

    abstract void onOk(JSONObject response) throws JSONException;

    abstract void onFail();

    void showCode(ResponseCode code) {
        code.getResponseCode(mContext);
    }

    /**
     * The "data" items of the reply, each parsed into cls.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> list(JSONObject response, Class<T> cls) throws JSONException {
        List<T> list = new ArrayList<>();
        JSONArray data = response.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            list.add((T) JsonParserUtil.getJson(data.getJSONObject(i).toString(), cls));
        }
        return list;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response == null) {
            ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
            onFail();
            return;
        }
        ResponseCode code = ResponseCode.build(response);
        if (code != ResponseCode.RESPONSE_OK) {
            showCode(code);
            onFail();
            return;
        }
        try {
            onOk(response);
        } catch (JSONException e) {
            ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
            onFail();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
        onFail();
        super.onFailure(statusCode, headers, throwable, errorResponse);
    }
}
