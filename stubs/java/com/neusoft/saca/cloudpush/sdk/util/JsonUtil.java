// Stand-in for the cloud push SDK's JSON helper (Gson, field by field).
package com.neusoft.saca.cloudpush.sdk.util;

import com.google.gson.Gson;

public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
